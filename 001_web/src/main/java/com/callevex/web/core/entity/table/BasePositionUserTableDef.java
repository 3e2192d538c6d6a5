/*
 * Holds typed MyBatis-Flex columns for base_position_user: id, user_id, position_id and tenant_id.
 * There is no deleted column, so DEFAULT_COLUMNS lists all four. BASE_POSITION_USER is the plain
 * definition, and as() yields cached aliased copies for joins.
 */
package com.callevex.web.core.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 岗位用户 表定义层。
 */
public class BasePositionUserTableDef extends TableDef {

    /**
     * 岗位用户
     */
    public static final BasePositionUserTableDef BASE_POSITION_USER = new BasePositionUserTableDef();

    /**
     * 主键
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 用户ID
     */
    public final QueryColumn USER_ID = new QueryColumn(this, "user_id");

    /**
     * 所属租户
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 岗位ID
     */
    public final QueryColumn POSITION_ID = new QueryColumn(this, "position_id");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段，不包含逻辑删除或者 large 等字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, USER_ID, TENANT_ID, POSITION_ID};

    /**
     * Unaliased definition with an empty schema, assigned to BASE_POSITION_USER.
     */
    public BasePositionUserTableDef() {
        // The column fields are initialized after this returns, so each is bound to a named table.
        super("", "base_position_user");
    }

    /**
     * Only as() uses this, to attach an alias.
     */
    private BasePositionUserTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * One cached copy per alias, reused on repeated calls.
     */
    @Override
    public BasePositionUserTableDef as(String alias) {
        // For alias "pu", the key is the table's schema-qualified name followed by ".pu".
        String key = getNameWithSchema() + "." + alias;
        // Called only on a cache miss, and the copy's columns are bound to the alias.
        return getCache(key, k -> new BasePositionUserTableDef("", "base_position_user", alias));
    }

}
