/*
 * Describes base_role_auth for MyBatis-Flex queries through six typed columns: id, auth_id,
 * role_id, auth_code, auth_type and tenant_id. With no deleted column, DEFAULT_COLUMNS includes
 * every one of them. BASE_ROLE_AUTH is the shared unaliased definition, and as() provides cached
 * copies bound to an alias.
 */
package com.callevex.web.core.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 角色权限 表定义层。
 */
public class BaseRoleAuthTableDef extends TableDef {

    /**
     * 角色权限
     */
    public static final BaseRoleAuthTableDef BASE_ROLE_AUTH = new BaseRoleAuthTableDef();

    /**
     * 主键
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 权限ID
     */
    public final QueryColumn AUTH_ID = new QueryColumn(this, "auth_id");

    /**
     * 角色ID
     */
    public final QueryColumn ROLE_ID = new QueryColumn(this, "role_id");

    /**
     * 权限标识
     */
    public final QueryColumn AUTH_CODE = new QueryColumn(this, "auth_code");

    /**
     * 权限类型
     */
    public final QueryColumn AUTH_TYPE = new QueryColumn(this, "auth_type");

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
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, AUTH_ID, ROLE_ID, AUTH_CODE, AUTH_TYPE, TENANT_ID};

    /**
     * Creates the schema-less, unaliased definition stored in BASE_ROLE_AUTH.
     */
    public BaseRoleAuthTableDef() {
        // Java initializes the column fields only after this call, so each is bound to a
        // definition that already has its table name.
        super("", "base_role_auth");
    }

    /**
     * Private; reached only via as().
     */
    private BaseRoleAuthTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Returns the same cached copy for the same alias rather than a new object each time.
     */
    @Override
    public BaseRoleAuthTableDef as(String alias) {
        // For alias "ra", the key is the schema-qualified table name plus ".ra", which stays
        // distinct from "ra" on other tables.
        String key = getNameWithSchema() + "." + alias;
        // Built only when absent from the cache. Its own column fields make
        // BASE_ROLE_AUTH.as("ra").ROLE_ID refer to role_id through alias ra.
        return getCache(key, k -> new BaseRoleAuthTableDef("", "base_role_auth", alias));
    }

}
