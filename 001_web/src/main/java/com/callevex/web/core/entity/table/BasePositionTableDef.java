/*
 * Lets MyBatis-Flex queries refer to the base_position table's columns through typed fields rather
 * than strings. Its fifteen columns include ORG_ID, which ties a position to an organization, and
 * HEADCOUNT. BASE_POSITION serves unaliased queries. as() returns cached copies carrying an alias,
 * useful when the table is joined more than once. DEFAULT_COLUMNS holds every named column except
 * DELETED.
 */
package com.callevex.web.core.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 岗位 表定义层。
 */
public class BasePositionTableDef extends TableDef {

    /**
     * 岗位
     */
    public static final BasePositionTableDef BASE_POSITION = new BasePositionTableDef();

    /**
     * 备注/标注
     */
    public final QueryColumn RMK = new QueryColumn(this, "rmk");

    /**
     * 所属部门
     */
    public final QueryColumn ORG_ID = new QueryColumn(this, "org_id");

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
     * 所属租户
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 编制数量
     */
    public final QueryColumn HEADCOUNT = new QueryColumn(this, "headcount");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 修改时间
     */
    public final QueryColumn MODIFY_TIME = new QueryColumn(this, "modify_time");

    /**
     * 岗位ID
     */
    public final QueryColumn POSITION_ID = new QueryColumn(this, "position_id");

    /**
     * 岗位编码
     */
    public final QueryColumn POSITION_CODE = new QueryColumn(this, "position_code");

    /**
     * 岗位名称
     */
    public final QueryColumn POSITION_NAME = new QueryColumn(this, "position_name");

    /**
     * 是否有毒有害
     */
    public final QueryColumn TOXIC_HARMFUL = new QueryColumn(this, "toxic_harmful");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段，不包含逻辑删除或者 large 等字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{RMK, ORG_ID, ENABLED, ORDER_NO, CREATE_BY, MODIFY_BY, TENANT_ID, HEADCOUNT, CREATE_TIME, MODIFY_TIME, POSITION_ID, POSITION_CODE, POSITION_NAME, TOXIC_HARMFUL};

    /**
     * Creates the unaliased definition used for BASE_POSITION, with an empty schema.
     */
    public BasePositionTableDef() {
        // Field initializers run after this call, so each column is bound to an already named
        // table. DEFAULT_COLUMNS depends on appearing after the fields it lists; placing it
        // earlier would leave nulls in it.
        super("", "base_position");
    }

    /**
     * Reached only from as(), which passes the alias through.
     */
    private BasePositionTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Gives back one shared copy per alias instead of constructing a definition on every call.
     */
    @Override
    public BasePositionTableDef as(String alias) {
        // The key joins this instance's schema-qualified name with the alias. as("pos") and
        // as("p") therefore yield two different definitions, while a second as("pos") returns the
        // first one again.
        String key = getNameWithSchema() + "." + alias;
        // Runs only on a cache miss and always passes an empty schema and the fixed name
        // base_position. The copy's column fields belong to it, so conditions built from them use
        // the alias.
        return getCache(key, k -> new BasePositionTableDef("", "base_position", alias));
    }

}
