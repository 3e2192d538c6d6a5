/*
 * Gives MyBatis-Flex typed column handles for the ac_dataset table, whose rows hold a dataset's
 * code, name, query type, configuration, field list and tree fields, plus tenant and audit
 * columns. Every QueryColumn refers to its owning instance, so a condition built from an aliased
 * copy renders with that alias. AC_DATASET is the shared unaliased instance, and as() supplies
 * aliased ones. DEFAULT_COLUMNS leaves out the deleted flag; ALL_COLUMNS expands to "*".
 */
package com.callevex.web.ac.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 数据集 表定义层。
 */
public class AcDatasetTableDef extends TableDef {

    /**
     * 数据集
     */
    public static final AcDatasetTableDef AC_DATASET = new AcDatasetTableDef();

    /**
     * 应用编码
     */
    public final QueryColumn APP_CODE = new QueryColumn(this, "app_code");

    /**
     * 删除标记
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    /**
     * 创建人
     */
    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    /**
     * 修改人
     */
    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * 租户ID
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 主键
     */
    public final QueryColumn DATASET_ID = new QueryColumn(this, "dataset_id");

    /**
     * 查询方式
     */
    public final QueryColumn QUERY_TYPE = new QueryColumn(this, "query_type");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 修改时间
     */
    public final QueryColumn MODIFY_TIME = new QueryColumn(this, "modify_time");

    /**
     * 树形字段
     */
    public final QueryColumn TREE_FIELDS = new QueryColumn(this, "tree_fields");

    /**
     * 数据集编码
     */
    public final QueryColumn DATASET_CODE = new QueryColumn(this, "dataset_code");

    /**
     * 数据集名称
     */
    public final QueryColumn DATASET_NAME = new QueryColumn(this, "dataset_name");

    /**
     * 数据集配置
     */
    public final QueryColumn DATASET_CONFIG = new QueryColumn(this, "dataset_config");

    /**
     * 数据集字段
     */
    public final QueryColumn DATASET_FIELDS = new QueryColumn(this, "dataset_fields");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段，不包含逻辑删除或者 large 等字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{APP_CODE, CREATE_BY, MODIFY_BY, TENANT_ID, DATASET_ID, QUERY_TYPE, CREATE_TIME, MODIFY_TIME, TREE_FIELDS, DATASET_CODE, DATASET_NAME, DATASET_CONFIG, DATASET_FIELDS};

    /**
     * Builds a definition with an empty schema and no alias; the static AC_DATASET field is
     * created with it.
     */
    public AcDatasetTableDef() {
        super("", "ac_dataset");
    }

    /**
     * Called only from as(), it passes the alias through to TableDef so the new instance and its
     * columns use it.
     */
    private AcDatasetTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * 避免缓存 "tableName", "alias" 相同，结果 "alias" 给修改了的问题。
     *
     * @param alias 别名
     * @return 返回一个新的 AcDatasetTableDef
     */
    @Override
    public AcDatasetTableDef as(String alias) {
        // The key is the schema-qualified table name, a dot, then the alias, so two calls with the
        // same alias share one key.
        String key = getNameWithSchema() + "." + alias;
        // The lambda ignores the key and builds a new aliased definition only on a cache miss,
        // which keeps the aliased instance separate from AC_DATASET.
        return getCache(key, k -> new AcDatasetTableDef("", "ac_dataset", alias));
    }

}
