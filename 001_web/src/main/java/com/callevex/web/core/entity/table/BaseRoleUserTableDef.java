/*
 * Provides MyBatis-Flex columns for base_role_user: id, role_id, user_id and tenant_id, all of
 * which appear in DEFAULT_COLUMNS because the table has no deleted column. BASE_ROLE_USER is the
 * unaliased definition, and as() returns cached aliased copies.
 */
package com.callevex.web.core.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 角色用户 表定义层。
 */
public class BaseRoleUserTableDef extends TableDef {

    /**
     * 角色用户
     */
    public static final BaseRoleUserTableDef BASE_ROLE_USER = new BaseRoleUserTableDef();

    /**
     * 主键
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 角色ID
     */
    public final QueryColumn ROLE_ID = new QueryColumn(this, "role_id");

    /**
     * 用户ID
     */
    public final QueryColumn USER_ID = new QueryColumn(this, "user_id");

    /**
     * 所属租户
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段，不包含逻辑删除或者 large 等字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, ROLE_ID, USER_ID, TENANT_ID};

    /**
     * Schema-less, unaliased definition used for BASE_ROLE_USER.
     */
    public BaseRoleUserTableDef() {
        // The column fields are initialized after this call, so they bind to an already named
        // table.
        super("", "base_role_user");
    }

    /**
     * Used only by as() to carry the alias.
     */
    private BaseRoleUserTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Reuses one cached copy per alias.
     */
    @Override
    public BaseRoleUserTableDef as(String alias) {
        // For alias "ru", the key is the table's schema-qualified name followed by ".ru".
        String key = getNameWithSchema() + "." + alias;
        // Evaluated only on a cache miss. The copy's columns are bound to alias ru.
        return getCache(key, k -> new BaseRoleUserTableDef("", "base_role_user", alias));
    }

}
