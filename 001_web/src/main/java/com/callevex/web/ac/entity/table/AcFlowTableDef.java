/*
 * Typed column handles for MyBatis-Flex queries on ac_flow, the table of flow definitions. Each
 * row holds a flow's code, name, linked form, schema, manager, version, definition and deployment
 * ids, and its enabled and mobile approval flags. Columns are instance fields created with this,
 * so every definition instance has its own set naming its table or alias. AC_FLOW is shared and
 * has no alias, while as() returns cached aliased copies. DEFAULT_COLUMNS contains every column
 * except deleted, and ALL_COLUMNS stands for "*".
 */
package com.callevex.web.ac.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 流程定义 表定义层。
 */
public class AcFlowTableDef extends TableDef {

    /**
     * 流程定义
     */
    public static final AcFlowTableDef AC_FLOW = new AcFlowTableDef();

    /**
     * 流程编码
     */
    public final QueryColumn FLOW_ID = new QueryColumn(this, "flow_id");

    /**
     * 应用编码
     */
    public final QueryColumn APP_CODE = new QueryColumn(this, "app_code");

    /**
     * 删除标记
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    /**
     * 启用标记
     */
    public final QueryColumn ENABLED = new QueryColumn(this, "enabled");

    /**
     * 创建人
     */
    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    /**
     * 流程编码
     */
    public final QueryColumn FLOW_CODE = new QueryColumn(this, "flow_code");

    /**
     * 流程名称
     */
    public final QueryColumn FLOW_NAME = new QueryColumn(this, "flow_name");

    /**
     * 关联表单
     */
    public final QueryColumn FORM_CODE = new QueryColumn(this, "form_code");

    /**
     * 修改人
     */
    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * 租户ID
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 流程配置
     */
    public final QueryColumn FLOW_SCHEMA = new QueryColumn(this, "flow_schema");

    /**
     * 修改时间
     */
    public final QueryColumn MODIFY_TIME = new QueryColumn(this, "modify_time");

    /**
     * 流程负责人
     */
    public final QueryColumn FLOW_MANAGER = new QueryColumn(this, "flow_manager");

    /**
     * 版本编码
     */
    public final QueryColumn VERSION_CODE = new QueryColumn(this, "version_code");

    /**
     * 定义编码
     */
    public final QueryColumn DEFINITION_ID = new QueryColumn(this, "definition_id");

    /**
     * 发布编码
     */
    public final QueryColumn DEPLOYMENT_ID = new QueryColumn(this, "deployment_id");

    /**
     * 移动审批
     */
    public final QueryColumn MOBILE_APPROVAL = new QueryColumn(this, "mobile_approval");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段，不包含逻辑删除或者 large 等字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{FLOW_ID, APP_CODE, ENABLED, CREATE_BY, FLOW_CODE, FLOW_NAME, FORM_CODE, MODIFY_BY, TENANT_ID, CREATE_TIME, FLOW_SCHEMA, MODIFY_TIME, FLOW_MANAGER, VERSION_CODE, DEFINITION_ID, DEPLOYMENT_ID, MOBILE_APPROVAL};

    /**
     * Sets an empty schema and the table name ac_flow with no alias; this is how AC_FLOW is built.
     */
    public AcFlowTableDef() {
        super("", "ac_flow");
    }

    /**
     * Because this constructor is private, aliased definitions come only from as(). It forwards
     * schema, name and alias to TableDef unchanged.
     */
    private AcFlowTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * 避免缓存 "tableName", "alias" 相同，结果 "alias" 给修改了的问题。
     *
     * @param alias 别名
     * @return 返回一个新的 AcFlowTableDef
     */
    @Override
    public AcFlowTableDef as(String alias) {
        // For alias "f" the key is the qualified table name plus ".f". Since both the name and the
        // alias feed the key, the same alias on a different table gets a separate entry.
        String key = getNameWithSchema() + "." + alias;
        // On a miss, a new definition with an empty schema, table ac_flow and the given alias is
        // built and stored. Later calls with that alias receive the stored one, so callers get a
        // shared object, not a fresh one each time.
        return getCache(key, k -> new AcFlowTableDef("", "ac_flow", alias));
    }

}
