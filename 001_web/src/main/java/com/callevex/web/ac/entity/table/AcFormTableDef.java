/*
 * Column handles for MyBatis-Flex queries on ac_form, whose rows record a form's code, name, model
 * code and configuration, plus a custom flag and its path. Each QueryColumn is created with this,
 * so an aliased instance made by as() has columns that refer to its alias, while AC_FORM keeps
 * none. DEFAULT_COLUMNS lists everything but the deleted flag, and ALL_COLUMNS is "*".
 */
package com.callevex.web.ac.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 表单 表定义层。
 */
public class AcFormTableDef extends TableDef {

    /**
     * 表单
     */
    public static final AcFormTableDef AC_FORM = new AcFormTableDef();

    /**
     * 是否自定义表单
     */
    public final QueryColumn CUSTOM = new QueryColumn(this, "custom");

    /**
     * 主键
     */
    public final QueryColumn FORM_ID = new QueryColumn(this, "form_id");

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
     * 表单编码
     */
    public final QueryColumn FORM_CODE = new QueryColumn(this, "form_code");

    /**
     * 表单名称
     */
    public final QueryColumn FORM_NAME = new QueryColumn(this, "form_name");

    /**
     * 修改人
     */
    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * 租户ID
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 自定义表单的路径
     */
    public final QueryColumn CUSTOM_URL = new QueryColumn(this, "custom_url");

    /**
     * 模型编码
     */
    public final QueryColumn MODEL_CODE = new QueryColumn(this, "model_code");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 表单配置
     */
    public final QueryColumn FORM_CONFIG = new QueryColumn(this, "form_config");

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
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{CUSTOM, FORM_ID, APP_CODE, CREATE_BY, FORM_CODE, FORM_NAME, MODIFY_BY, TENANT_ID, CUSTOM_URL, MODEL_CODE, CREATE_TIME, FORM_CONFIG, MODIFY_TIME};

    /**
     * Creates the unaliased definition for ac_form in the empty schema; the static AC_FORM uses
     * it.
     */
    public AcFormTableDef() {
        super("", "ac_form");
    }

    /**
     * This constructor is reached only through as(), which supplies the alias.
     */
    private AcFormTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * 避免缓存 "tableName", "alias" 相同，结果 "alias" 给修改了的问题。
     *
     * @param alias 别名
     * @return 返回一个新的 AcFormTableDef
     */
    @Override
    public AcFormTableDef as(String alias) {
        // The cache key is the schema-qualified name, a dot, then the alias, so each alias gets
        // its own key per table.
        String key = getNameWithSchema() + "." + alias;
        // Because the copy is built inside the cache factory, it is created once per key, and
        // AC_FORM never has its alias reassigned.
        return getCache(key, k -> new AcFormTableDef("", "ac_form", alias));
    }

}
