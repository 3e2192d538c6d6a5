/*
 * Maps the base_org table for MyBatis-Flex, holding a QueryColumn for each of its fourteen
 * columns, including ORG_PID and ORG_FULL_NAME. Query code takes columns from the static BASE_ORG,
 * or from as(alias) when a query must name the table more than once, such as joining an
 * organization row to its parent by matching ORG_PID with ORG_ID. DEFAULT_COLUMNS covers every
 * column except DELETED.
 */
package com.callevex.web.core.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 组织机构 表定义层。
 */
public class BaseOrgTableDef extends TableDef {

    /**
     * 组织机构
     */
    public static final BaseOrgTableDef BASE_ORG = new BaseOrgTableDef();

    /**
     * 备注/标注
     */
    public final QueryColumn RMK = new QueryColumn(this, "rmk");

    /**
     * 机构ID
     */
    public final QueryColumn ORG_ID = new QueryColumn(this, "org_id");

    /**
     * 父机构ID
     */
    public final QueryColumn ORG_PID = new QueryColumn(this, "org_pid");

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
     * 机构编码
     */
    public final QueryColumn ORG_CODE = new QueryColumn(this, "org_code");

    /**
     * 机构名称
     */
    public final QueryColumn ORG_NAME = new QueryColumn(this, "org_name");

    /**
     * 创建人账号
     */
    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    /**
     * 修改人账号
     */
    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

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
     * 机构全称
     */
    public final QueryColumn ORG_FULL_NAME = new QueryColumn(this, "org_full_name");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段，不包含逻辑删除或者 large 等字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{RMK, ORG_ID, ORG_PID, ENABLED, ORDER_NO, ORG_CODE, ORG_NAME, CREATE_BY, MODIFY_BY, TENANT_ID, CREATE_TIME, MODIFY_TIME, ORG_FULL_NAME};

    /**
     * Unaliased, schema-less definition assigned to BASE_ORG.
     */
    public BaseOrgTableDef() {
        // The column fields below are initialized after this returns, so they bind to a fully
        // named table. DEFAULT_COLUMNS only works because it is declared after the columns it
        // copies into its array.
        super("", "base_org");
    }

    /**
     * Only as() calls this, to carry an alias into TableDef.
     */
    private BaseOrgTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Returns a cached aliased copy, so repeated calls with the same alias share one object.
     */
    @Override
    public BaseOrgTableDef as(String alias) {
        // Example: as("parent") builds the schema-qualified name of base_org followed by
        // ".parent", which never collides with the same alias on another table.
        String key = getNameWithSchema() + "." + alias;
        // Runs only on a cache miss. The new copy owns separate column fields, so
        // BASE_ORG.as("parent").ORG_ID names the parent's org_id through that alias.
        return getCache(key, k -> new BaseOrgTableDef("", "base_org", alias));
    }

}
