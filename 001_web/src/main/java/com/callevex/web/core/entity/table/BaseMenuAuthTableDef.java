/*
 * Gives MyBatis-Flex typed handles on the base_menu_auth table, so query code names columns
 * through QueryColumn fields instead of raw strings. Callers start from the shared BASE_MENU_AUTH
 * instance. as() returns a separate cached instance whose columns carry a given alias, for joins
 * that need one. Of the fourteen named columns, DEFAULT_COLUMNS lists every one except DELETED,
 * and ALL_COLUMNS stands for a star select.
 */
package com.callevex.web.core.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 菜单权限 表定义层。
 */
public class BaseMenuAuthTableDef extends TableDef {

    /**
     * 菜单权限
     */
    public static final BaseMenuAuthTableDef BASE_MENU_AUTH = new BaseMenuAuthTableDef();

    /**
     * 主键
     */
    public final QueryColumn AUTH_ID = new QueryColumn(this, "auth_id");

    /**
     * 菜单ID
     */
    public final QueryColumn MENU_ID = new QueryColumn(this, "menu_id");

    /**
     * 备注/标注
     */
    public final QueryColumn AUTH_RMK = new QueryColumn(this, "auth_rmk");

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
     * 权限标识
     */
    public final QueryColumn AUTH_CODE = new QueryColumn(this, "auth_code");

    /**
     * 权限名称
     */
    public final QueryColumn AUTH_NAME = new QueryColumn(this, "auth_name");

    /**
     * 权限类型
     */
    public final QueryColumn AUTH_TYPE = new QueryColumn(this, "auth_type");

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
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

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
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{AUTH_ID, MENU_ID, AUTH_RMK, ENABLED, ORDER_NO, AUTH_CODE, AUTH_NAME, AUTH_TYPE, CREATE_BY, MODIFY_BY, TENANT_ID, CREATE_TIME, MODIFY_TIME};

    /**
     * Builds the unaliased definition behind BASE_MENU_AUTH, with an empty schema.
     */
    public BaseMenuAuthTableDef() {
        // Java runs the field initializers only after this super call returns, so each
        // QueryColumn(this, ...) is bound to a definition whose table name is already set.
        // DEFAULT_COLUMNS is declared after the columns it lists, and moving it above them would
        // fill the array with nulls.
        super("", "base_menu_auth");
    }

    /**
     * Reached only through as(), which passes the alias on to TableDef.
     */
    private BaseMenuAuthTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Yields one instance per alias rather than a new object per call, so two as("a") calls return
     * the same definition.
     */
    @Override
    public BaseMenuAuthTableDef as(String alias) {
        // The key is the schema-qualified table name, a dot, then the alias. For alias "a" it ends
        // in ".a", and the table name in front keeps this table's alias "a" apart from another
        // table's alias "a".
        String key = getNameWithSchema() + "." + alias;
        // getCache runs the lambda only when the key is missing. The new instance gets its own
        // column fields bound to it, so BASE_MENU_AUTH.as("a").AUTH_ID refers to the column
        // through alias a rather than through the bare table.
        return getCache(key, k -> new BaseMenuAuthTableDef("", "base_menu_auth", alias));
    }

}
