/*
 * Describes the ac_serial table to mybatis-flex. AC_SERIAL holds one QueryColumn per column, and
 * DEFAULT_COLUMNS lists all of them but DELETED. Calling as() returns an aliased copy cached under
 * the table name and alias.
 */
package com.callevex.web.ac.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

// Auto generate by mybatis-flex, do not modify it.
public class AcSerialTableDef extends TableDef {

    /**
     * 流水号表
     */
    public static final AcSerialTableDef AC_SERIAL = new AcSerialTableDef();

    /**
     * Unlike the other table definitions here, this table is keyed by a plain id column and has no
     * app_code column.
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * The only column not listed in DEFAULT_COLUMNS.
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 当前流水号
     */
    public final QueryColumn CURRENT_NO = new QueryColumn(this, "current_no");

    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    public final QueryColumn MODIFY_TIME = new QueryColumn(this, "modify_time");

    /**
     * 流水号编码
     */
    public final QueryColumn SERIAL_CODE = new QueryColumn(this, "serial_code");

    /**
     * {@link com.mybatisflex.annotation.Column#isLarge()}
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认所有的字段
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, CREATE_BY, MODIFY_BY, TENANT_ID, CURRENT_NO, CREATE_TIME, MODIFY_TIME, SERIAL_CODE};

    /**
     * Unaliased, empty-schema definition behind AC_SERIAL.
     */
    public AcSerialTableDef() {
        super("", "ac_serial");
    }

    private AcSerialTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    @Override
    public AcSerialTableDef as(String alias) {
        // Gives one copy per alias: the key repeats name and alias, so calling as("s") twice
        // yields the same instance.
        String key = getNameWithSchema() + "." + alias;
        return getCache(key, k -> new AcSerialTableDef("", "ac_serial", alias));
    }

}
