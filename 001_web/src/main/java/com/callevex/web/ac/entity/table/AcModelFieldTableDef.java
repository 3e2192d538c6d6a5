/*
 * Typed column handles for MyBatis-Flex queries on ac_model_field, one row per field of a model. A
 * row holds the field's code, name, mapped key, column name, type, size, scale and default value,
 * its null, unique and primary-key flags, UI configuration, order, and the column name from the
 * last database sync. Every column belongs to the instance that created it, so the aliased copies
 * from as() produce columns qualified by their own alias. AC_MODEL_FIELD is the shared unaliased
 * instance. DEFAULT_COLUMNS holds all 23 columns other than deleted, and ALL_COLUMNS means "*".
 */
package com.callevex.web.ac.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 模型字段 表定义层。
 */
public class AcModelFieldTableDef extends TableDef {

    /**
     * 模型字段
     */
    public static final AcModelFieldTableDef AC_MODEL_FIELD = new AcModelFieldTableDef();

    /**
     * 备注
     */
    public final QueryColumn RMK = new QueryColumn(this, "rmk");

    /**
     * 主键
     */
    public final QueryColumn IS_PK = new QueryColumn(this, "is_pk");

    /**
     * 内嵌字段
     */
    public final QueryColumn EMBED = new QueryColumn(this, "embed");

    /**
     * 数据列名
     */
    public final QueryColumn COL_NAME = new QueryColumn(this, "col_name");

    /**
     * 删除标记
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    /**
     * 主键
     */
    public final QueryColumn FIELD_ID = new QueryColumn(this, "field_id");

    /**
     * 非空
     */
    public final QueryColumn NOT_NULL = new QueryColumn(this, "not_null");

    /**
     * 排序号
     */
    public final QueryColumn ORDER_NO = new QueryColumn(this, "order_no");

    /**
     * 创建人
     */
    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    /**
     * 默认值
     */
    public final QueryColumn DEF_VALUE = new QueryColumn(this, "def_value");

    /**
     * 映射字段
     */
    public final QueryColumn FIELD_KEY = new QueryColumn(this, "field_key");

    /**
     * 唯一
     */
    public final QueryColumn IS_UNIQUE = new QueryColumn(this, "is_unique");

    /**
     * 修改人
     */
    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * 租户ID
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 界面配置
     */
    public final QueryColumn UI_CONFIG = new QueryColumn(this, "ui_config");

    /**
     * 字段编码
     */
    public final QueryColumn FIELD_CODE = new QueryColumn(this, "field_code");

    /**
     * 字段名称
     */
    public final QueryColumn FIELD_NAME = new QueryColumn(this, "field_name");

    /**
     * 字段大小
     */
    public final QueryColumn FIELD_SIZE = new QueryColumn(this, "field_size");

    /**
     * 字段类型
     */
    public final QueryColumn FIELD_TYPE = new QueryColumn(this, "field_type");

    /**
     * 模型编码
     */
    public final QueryColumn MODEL_CODE = new QueryColumn(this, "model_code");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 字段小数位数
     */
    public final QueryColumn FIELD_SCALE = new QueryColumn(this, "field_scale");

    /**
     * 数据库上次同步数列名
     */
    public final QueryColumn LAST_DB_NAME = new QueryColumn(this, "last_db_name");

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
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{RMK, IS_PK, EMBED, COL_NAME, FIELD_ID, NOT_NULL, ORDER_NO, CREATE_BY, DEF_VALUE, FIELD_KEY, IS_UNIQUE, MODIFY_BY, TENANT_ID, UI_CONFIG, FIELD_CODE, FIELD_NAME, FIELD_SIZE, FIELD_TYPE, MODEL_CODE, CREATE_TIME, FIELD_SCALE, LAST_DB_NAME, MODIFY_TIME};

    /**
     * This public constructor fixes the table name ac_model_field with an empty schema and no
     * alias; AC_MODEL_FIELD is made this way.
     */
    public AcModelFieldTableDef() {
        super("", "ac_model_field");
    }

    /**
     * Used only by as(). Field initialisers run for each new object, so the instance it makes gets
     * a complete new set of columns tied to the alias instead of sharing those of AC_MODEL_FIELD.
     */
    private AcModelFieldTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * 避免缓存 "tableName", "alias" 相同，结果 "alias" 给修改了的问题。
     *
     * @param alias 别名
     * @return 返回一个新的 AcModelFieldTableDef
     */
    @Override
    public AcModelFieldTableDef as(String alias) {
        // Joins the schema-qualified name and the alias with a dot, so aliases "m1" and "m2" yield
        // two keys and two distinct definitions.
        String key = getNameWithSchema() + "." + alias;
        // The cache creates the definition on the first request for a key and returns that same
        // object afterwards, so aliasing never touches the static instance.
        return getCache(key, k -> new AcModelFieldTableDef("", "ac_model_field", alias));
    }

}
