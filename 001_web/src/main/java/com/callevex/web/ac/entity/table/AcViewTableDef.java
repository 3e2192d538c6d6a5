/*
 * Describes the ac_view table to mybatis-flex. AC_VIEW holds a QueryColumn per column, each bound
 * to this definition so it is qualified by the table name or alias in generated SQL.
 * DEFAULT_COLUMNS lists all columns except DELETED, and ALL_COLUMNS stands for "*". Aliased copies
 * come from as(), which caches them by name and alias.
 */
package com.callevex.web.ac.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

// Auto generate by mybatis-flex, do not modify it.
public class AcViewTableDef extends TableDef {

    /**
     * 视图表
     */
    public static final AcViewTableDef AC_VIEW = new AcViewTableDef();

    /**
     * 自定义业务
     */
    public final QueryColumn CUSTOM = new QueryColumn(this, "custom");

    /**
     * uuid
     */
    public final QueryColumn VIEW_ID = new QueryColumn(this, "view_id");

    public final QueryColumn APP_CODE = new QueryColumn(this, "app_code");

    /**
     * Not in DEFAULT_COLUMNS, and the only column so omitted.
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 视图别名
     */
    public final QueryColumn VIEW_CODE = new QueryColumn(this, "view_code");

    /**
     * 视图名称
     */
    public final QueryColumn VIEW_NAME = new QueryColumn(this, "view_name");

    /**
     * 视图类型
     */
    public final QueryColumn VIEW_TYPE = new QueryColumn(this, "view_type");

    /**
     * 自定义链接
     */
    public final QueryColumn CUSTOM_URL = new QueryColumn(this, "custom_url");

    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    public final QueryColumn MODIFY_TIME = new QueryColumn(this, "modify_time");

    /**
     * 视图配置
     */
    public final QueryColumn VIEW_SCHEMA = new QueryColumn(this, "view_schema");

    /**
     * {@link com.mybatisflex.annotation.Column#isLarge()}
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认所有的字段
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{CUSTOM, VIEW_ID, APP_CODE, CREATE_BY, MODIFY_BY, TENANT_ID, VIEW_CODE, VIEW_NAME, VIEW_TYPE, CUSTOM_URL, CREATE_TIME, MODIFY_TIME, VIEW_SCHEMA};

    /**
     * Unaliased definition with an empty schema; AC_VIEW is built from it.
     */
    public AcViewTableDef() {
        super("", "ac_view");
    }

    /**
     * Reached only through as(), which supplies the alias.
     */
    private AcViewTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    @Override
    public AcViewTableDef as(String alias) {
        // The key joins the schema-qualified table name and the alias, so alias v gives a key
        // ending in ac_view.v and each alias maps to one cached copy.
        String key = getNameWithSchema() + "." + alias;
        return getCache(key, k -> new AcViewTableDef("", "ac_view", alias));
    }

}
