/*
 * Describes the ac_model table to mybatis-flex's query builder. The shared AC_MODEL instance holds
 * one QueryColumn per column, and each column is bound to this definition so it renders with the
 * table's name or alias. DEFAULT_COLUMNS lists every column except DELETED, and ALL_COLUMNS stands
 * for "*". Calling as() yields an aliased copy, cached by name and alias so that repeated calls
 * reuse one instance.
 */
package com.callevex.web.ac.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

// Auto generate by mybatis-flex, do not modify it.
public class AcModelTableDef extends TableDef {

    /**
     * 模型表
     */
    public static final AcModelTableDef AC_MODEL = new AcModelTableDef();

    /**
     * 是否嵌入
     */
    public final QueryColumn EMBED = new QueryColumn(this, "embed");

    public final QueryColumn APP_CODE = new QueryColumn(this, "app_code");

    /**
     * Logical delete flag, and the one column left out of DEFAULT_COLUMNS.
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    /**
     * 业务主键，uuid
     */
    public final QueryColumn MODEL_ID = new QueryColumn(this, "model_id");

    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    /**
     * 模型分类
     */
    public final QueryColumn DATA_TYPE = new QueryColumn(this, "data_type");

    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * Tenant column; it and the audit columns around it appear under the same names in the other
     * table definitions here.
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 模型编码
     */
    public final QueryColumn MODEL_CODE = new QueryColumn(this, "model_code");

    /**
     * 模型名称
     */
    public final QueryColumn MODEL_NAME = new QueryColumn(this, "model_name");

    /**
     * 模型类型
     */
    public final QueryColumn MODEL_TYPE = new QueryColumn(this, "model_type");

    /**
     * 属性配置
     */
    public final QueryColumn PRO_CONFIG = new QueryColumn(this, "pro_config");

    /**
     * 子模型
     */
    public final QueryColumn SUB_MODELS = new QueryColumn(this, "sub_models");

    /**
     * 表名
     */
    public final QueryColumn TABLE_NAME = new QueryColumn(this, "table_name");

    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 上一次同步的数据库名称
     */
    public final QueryColumn LAST_DB_NAME = new QueryColumn(this, "last_db_name");

    public final QueryColumn MODIFY_TIME = new QueryColumn(this, "modify_time");

    /**
     * 同步状态
     */
    public final QueryColumn SYNC_STATUS = new QueryColumn(this, "sync_status");

    /**
     * 树结构字段
     */
    public final QueryColumn TREE_FIELDS = new QueryColumn(this, "tree_fields");

    /**
     * 描述
     */
    public final QueryColumn DESCRIPTION = new QueryColumn(this, "description");

    /**
     * 模型处理器
     */
    public final QueryColumn MODEL_HANDLER = new QueryColumn(this, "model_handler");

    /**
     * {@link com.mybatisflex.annotation.Column#isLarge()}
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认所有的字段
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{EMBED, APP_CODE, MODEL_ID, CREATE_BY, DATA_TYPE, MODIFY_BY, TENANT_ID, MODEL_CODE, MODEL_NAME, MODEL_TYPE, PRO_CONFIG, SUB_MODELS, TABLE_NAME, CREATE_TIME, LAST_DB_NAME, MODIFY_TIME, SYNC_STATUS, TREE_FIELDS, DESCRIPTION, MODEL_HANDLER};

    /**
     * Builds the unaliased definition with an empty schema; AC_MODEL is the instance made this
     * way.
     */
    public AcModelTableDef() {
        super("", "ac_model");
    }

    /**
     * Used only by as() to build an aliased copy.
     */
    private AcModelTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    @Override
    public AcModelTableDef as(String alias) {
        // The cache key joins the schema-qualified name and the alias, so alias m on this table
        // gives a key ending in ac_model.m, and a second as("m") returns the cached copy.
        String key = getNameWithSchema() + "." + alias;
        return getCache(key, k -> new AcModelTableDef("", "ac_model", alias));
    }

}
