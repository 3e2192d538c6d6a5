/*
 * Describes the base_menu table for MyBatis-Flex query building: one QueryColumn per table column,
 * a star column, and a default select list. Unlike most tables defined alongside it, base_menu has
 * no tenant_id column, so no tenant condition can be built from this definition. BASE_MENU serves
 * plain queries. as() hands out cached aliased copies, which a query needs whenever base_menu
 * appears twice, for example when it is joined to itself by matching MENU_PID against MENU_ID.
 */
package com.callevex.web.core.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 系统菜单 表定义层。
 */
public class BaseMenuTableDef extends TableDef {

    /**
     * 系统菜单
     */
    public static final BaseMenuTableDef BASE_MENU = new BaseMenuTableDef();

    /**
     * 备注/标注
     */
    public final QueryColumn RMK = new QueryColumn(this, "rmk");

    /**
     * 菜单ID
     */
    public final QueryColumn MENU_ID = new QueryColumn(this, "menu_id");

    /**
     * 逻辑删除标识
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    /**
     * 已启用
     */
    public final QueryColumn ENABLED = new QueryColumn(this, "enabled");

    /**
     * 父菜单ID
     */
    public final QueryColumn MENU_PID = new QueryColumn(this, "menu_pid");

    /**
     * 顺序号
     */
    public final QueryColumn ORDER_NO = new QueryColumn(this, "order_no");

    /**
     * 创建人账号
     */
    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    /**
     * 菜单标识
     */
    public final QueryColumn MENU_CODE = new QueryColumn(this, "menu_code");

    /**
     * 菜单图标
     */
    public final QueryColumn MENU_ICON = new QueryColumn(this, "menu_icon");

    /**
     * 菜单名称
     */
    public final QueryColumn MENU_NAME = new QueryColumn(this, "menu_name");

    /**
     * 路由地址
     */
    public final QueryColumn MENU_PATH = new QueryColumn(this, "menu_path");

    /**
     * 菜单类型
     */
    public final QueryColumn MENU_TYPE = new QueryColumn(this, "menu_type");

    /**
     * 修改人账号
     */
    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * 视图标识
     */
    public final QueryColumn VIEW_CODE = new QueryColumn(this, "view_code");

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
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{RMK, MENU_ID, ENABLED, MENU_PID, ORDER_NO, CREATE_BY, MENU_CODE, MENU_ICON, MENU_NAME, MENU_PATH, MENU_TYPE, MODIFY_BY, VIEW_CODE, CREATE_TIME, MODIFY_TIME};

    /**
     * Empty schema, bare name base_menu, no alias. BASE_MENU uses this. All column fields are
     * bound to the instance being built, and all of them except DELETED are listed in
     * DEFAULT_COLUMNS.
     */
    public BaseMenuTableDef() {
        // Field initializers run only after this call, so the column fields capture a definition
        // whose table name is already known. Because DEFAULT_COLUMNS is declared after every
        // column it names, reordering the declarations could leave null entries in it.
        super("", "base_menu");
    }

    /**
     * Alias-carrying constructor, used only by as(); the parameter order matches TableDef's.
     */
    private BaseMenuTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Caches aliased copies so each alias maps to exactly one definition object.
     */
    @Override
    public BaseMenuTableDef as(String alias) {
        // Built from this instance's schema-qualified name plus the alias. Aliases "m" and "p"
        // give two keys, hence two distinct definitions for a self-join.
        String key = getNameWithSchema() + "." + alias;
        // The lambda is evaluated only on a cache miss. It always passes an empty schema and the
        // fixed name base_menu, so the copy differs from BASE_MENU only in its alias and in owning
        // its own column fields.
        return getCache(key, k -> new BaseMenuTableDef("", "base_menu", alias));
    }

}
