/*
 * Describes the ac_report table to mybatis-flex. AC_REPORT holds a QueryColumn for each column,
 * DEFAULT_COLUMNS lists all of them but DELETED, and ALL_COLUMNS stands for "*". Calling as()
 * returns an aliased copy, cached per name and alias.
 */
package com.callevex.web.ac.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

// Auto generate by mybatis-flex, do not modify it.
public class AcReportTableDef extends TableDef {

    /**
     * 报表作业表
     */
    public static final AcReportTableDef AC_REPORT = new AcReportTableDef();

    public final QueryColumn APP_CODE = new QueryColumn(this, "app_code");

    /**
     * Left out of DEFAULT_COLUMNS, unlike every other column of the table.
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * 报表主键
     */
    public final QueryColumn REPORT_ID = new QueryColumn(this, "report_id");

    /**
     * 嵌入的链接
     */
    public final QueryColumn SHARE_URL = new QueryColumn(this, "share_url");

    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    public final QueryColumn MODIFY_TIME = new QueryColumn(this, "modify_time");

    /**
     * 报表名称
     */
    public final QueryColumn REPORT_NAME = new QueryColumn(this, "report_name");

    /**
     * 报表类型
     */
    public final QueryColumn REPORT_TYPE = new QueryColumn(this, "report_type");

    /**
     * 积木报表的ID
     */
    public final QueryColumn JIMU_REPORT_ID = new QueryColumn(this, "jimu_report_id");

    /**
     * {@link com.mybatisflex.annotation.Column#isLarge()}
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认所有的字段
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{APP_CODE, CREATE_BY, MODIFY_BY, REPORT_ID, SHARE_URL, TENANT_ID, CREATE_TIME, MODIFY_TIME, REPORT_NAME, REPORT_TYPE, JIMU_REPORT_ID};

    /**
     * Unaliased definition with an empty schema, the one AC_REPORT uses.
     */
    public AcReportTableDef() {
        super("", "ac_report");
    }

    /**
     * Private, so aliased copies come only from as().
     */
    private AcReportTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    @Override
    public AcReportTableDef as(String alias) {
        // The key is the schema-qualified name plus "." plus the alias, and the lambda ignores it
        // and builds a fresh aliased copy; a repeated alias reuses the copy cached under the same
        // key.
        String key = getNameWithSchema() + "." + alias;
        return getCache(key, k -> new AcReportTableDef("", "ac_report", alias));
    }

}
