/*
 * Maps the base_role table for MyBatis-Flex with a QueryColumn for each of its twelve columns,
 * including ORG_ID and ROLE_TYPE. BASE_ROLE serves ordinary queries. as() returns cached copies
 * carrying an alias, so the table can be named twice in one query. DEFAULT_COLUMNS leaves out
 * DELETED and keeps the other eleven.
 */
package com.callevex.web.core.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 角色 表定义层。
 */
public class BaseRoleTableDef extends TableDef {

    /**
     * 角色
     */
    public static final BaseRoleTableDef BASE_ROLE = new BaseRoleTableDef();

    /**
     * 所属组织
     */
    public final QueryColumn ORG_ID = new QueryColumn(this, "org_id");

    /**
     * 角色ID
     */
    public final QueryColumn ROLE_ID = new QueryColumn(this, "role_id");

    /**
     * 逻辑删除标识
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    /**
     * 已启用
     */
    public final QueryColumn ENABLED = new QueryColumn(this, "enabled");

    /**
     * 顺序号
     */
    public final QueryColumn ORDER_NO = new QueryColumn(this, "order_no");

    /**
     * 创建人账号
     */
    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    /**
     * 修改人账号
     */
    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * 角色名称
     */
    public final QueryColumn ROLE_NAME = new QueryColumn(this, "role_name");

    /**
     * 角色类型
     */
    public final QueryColumn ROLE_TYPE = new QueryColumn(this, "role_type");

    /**
     * 所属租户
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 修改时间
     */
    public final QueryColumn MODIFY_TIME = new QueryColumn(this, "modify_time");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段，不包含逻辑删除或者 large 等字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ORG_ID, ROLE_ID, ENABLED, ORDER_NO, CREATE_BY, MODIFY_BY, ROLE_NAME, ROLE_TYPE, TENANT_ID, CREATE_TIME, MODIFY_TIME};

    /**
     * Builds the definition behind BASE_ROLE, with an empty schema and no alias.
     */
    public BaseRoleTableDef() {
        // Field initializers run after this super call, so each column sees the table name already
        // set. DEFAULT_COLUMNS must stay below the fields it lists, or it would capture nulls.
        super("", "base_role");
    }

    /**
     * Only as() calls this, forwarding the alias to TableDef.
     */
    private BaseRoleTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Caches aliased copies so that one alias always maps to one object.
     */
    @Override
    public BaseRoleTableDef as(String alias) {
        // Example: as("r") forms the schema-qualified name of base_role with ".r" appended. A
        // later as("r") finds that key and gets the same copy back.
        String key = getNameWithSchema() + "." + alias;
        // Runs only on a miss, always with an empty schema and the fixed name base_role. The
        // copy's columns are bound to it and therefore carry alias r.
        return getCache(key, k -> new BaseRoleTableDef("", "base_role", alias));
    }

}
