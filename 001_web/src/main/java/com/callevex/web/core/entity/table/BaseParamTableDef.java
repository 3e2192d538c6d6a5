/*
 * Supplies MyBatis-Flex with typed columns for the base_param table, which has nineteen named
 * columns and, unlike several neighbouring tables, no enabled column. BASE_PARAM is the shared
 * unaliased definition, while as() returns cached copies tied to an alias. Both carry the same set
 * of QueryColumn fields, but each set is bound to its own instance. DEFAULT_COLUMNS names eighteen
 * of the columns, leaving out only DELETED, and ALL_COLUMNS stands for a star select.
 */
package com.callevex.web.core.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 系统参数 表定义层。
 */
public class BaseParamTableDef extends TableDef {

    /**
     * 系统参数
     */
    public static final BaseParamTableDef BASE_PARAM = new BaseParamTableDef();

    /**
     * 主键
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * Bound to the embed column and, unlike DELETED, included in DEFAULT_COLUMNS.
     */
    public final QueryColumn EMBED = new QueryColumn(this, "embed");

    /**
     * 逻辑删除标识
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    /**
     * 顺序号
     */
    public final QueryColumn ORDER_NO = new QueryColumn(this, "order_no");

    /**
     * 创建人账号
     */
    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    /**
     * 默认值
     */
    public final QueryColumn DEF_VALUE = new QueryColumn(this, "def_value");

    /**
     * 修改人账号
     */
    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * 所属租户
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 参数分组
     */
    public final QueryColumn GROUP_NAME = new QueryColumn(this, "group_name");

    /**
     * 分组类型
     */
    public final QueryColumn GROUP_TYPE = new QueryColumn(this, "group_type");

    /**
     * 参数编码
     */
    public final QueryColumn PARAM_CODE = new QueryColumn(this, "param_code");

    /**
     * 参数名称
     */
    public final QueryColumn PARAM_NAME = new QueryColumn(this, "param_name");

    /**
     * 类型
     */
    public final QueryColumn PARAM_TYPE = new QueryColumn(this, "param_type");

    /**
     * 鉴权忽略
     */
    public final QueryColumn AUTH_IGNORE = new QueryColumn(this, "auth_ignore");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 修改时间
     */
    public final QueryColumn MODIFY_TIME = new QueryColumn(this, "modify_time");

    /**
     * 参数值
     */
    public final QueryColumn PARAM_VALUE = new QueryColumn(this, "param_value");

    /**
     * 参数说明
     */
    public final QueryColumn DESCRIPTION = new QueryColumn(this, "description");

    /**
     * 参数选项
     */
    public final QueryColumn PARAM_OPTIONS = new QueryColumn(this, "param_options");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段，不包含逻辑删除或者 large 等字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, EMBED, ORDER_NO, CREATE_BY, DEF_VALUE, MODIFY_BY, TENANT_ID, GROUP_NAME, GROUP_TYPE, PARAM_CODE, PARAM_NAME, PARAM_TYPE, AUTH_IGNORE, CREATE_TIME, MODIFY_TIME, PARAM_VALUE, DESCRIPTION, PARAM_OPTIONS};

    /**
     * Builds the definition held by BASE_PARAM, with an empty schema and no alias.
     */
    public BaseParamTableDef() {
        // Java initializes the column fields after this super call, so QueryColumn(this, ...) sees
        // the table name already in place. DEFAULT_COLUMNS reads fields declared above it; if it
        // were moved earlier, those entries would still be null.
        super("", "base_param");
    }

    /**
     * Used only by as() to create an aliased copy.
     */
    private BaseParamTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Each alias maps to a single cached definition, so callers may call as() freely without
     * creating new objects each time.
     */
    @Override
    public BaseParamTableDef as(String alias) {
        // Key is the schema-qualified table name, then a dot, then the alias. For alias "p" it
        // ends in ".p". Including the table name keeps base_param's "p" separate from any other
        // table's "p".
        String key = getNameWithSchema() + "." + alias;
        // Evaluated only when the key is absent. The copy is rebuilt from the empty schema and the
        // literal name base_param, and its column fields are bound to it, so
        // BASE_PARAM.as("p").PARAM_CODE refers to param_code through alias p.
        return getCache(key, k -> new BaseParamTableDef("", "base_param", alias));
    }

}
