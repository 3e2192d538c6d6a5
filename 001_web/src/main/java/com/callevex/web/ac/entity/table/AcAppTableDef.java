/*
 * Describes the ac_app table for MyBatis-Flex's typed query builder. Each QueryColumn is bound to
 * the instance that creates it, so columns carry that instance's table name or alias into
 * generated SQL. The shared AC_APP instance has no alias, and as() hands out separate aliased
 * instances. ALL_COLUMNS selects "*", while DEFAULT_COLUMNS lists every column except the deleted
 * flag.
 */
package com.callevex.web.ac.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 应用表 表定义层。
 */
public class AcAppTableDef extends TableDef {

    /**
     * 应用表
     */
    public static final AcAppTableDef AC_APP = new AcAppTableDef();

    /**
     * 主键
     */
    public final QueryColumn APP_ID = new QueryColumn(this, "app_id");

    /**
     * 启用标记
     */
    public final QueryColumn STATUS = new QueryColumn(this, "status");

    /**
     * 应用编码
     */
    public final QueryColumn APP_CODE = new QueryColumn(this, "app_code");

    /**
     * 应用图标
     */
    public final QueryColumn APP_ICON = new QueryColumn(this, "app_icon");

    /**
     * 应用名称
     */
    public final QueryColumn APP_NAME = new QueryColumn(this, "app_name");

    /**
     * 删除标记
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    /**
     * 排序号
     */
    public final QueryColumn ORDER_NO = new QueryColumn(this, "order_no");

    /**
     * 应用引用
     */
    public final QueryColumn REF_APPS = new QueryColumn(this, "ref_apps");

    /**
     * 创建人
     */
    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    /**
     * 启用后显示
     */
    public final QueryColumn HOME_PAGE = new QueryColumn(this, "home_page");

    /**
     * 修改人
     */
    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * 租户ID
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
     * 说明
     */
    public final QueryColumn DESCRIPTION = new QueryColumn(this, "description");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段，不包含逻辑删除或者 large 等字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{APP_ID, STATUS, APP_CODE, APP_ICON, APP_NAME, ORDER_NO, REF_APPS, CREATE_BY, HOME_PAGE, MODIFY_BY, TENANT_ID, CREATE_TIME, MODIFY_TIME, DESCRIPTION};

    /**
     * This public no-argument constructor uses an empty schema and no alias, and it builds the
     * static AC_APP instance.
     */
    public AcAppTableDef() {
        super("", "ac_app");
    }

    /**
     * Only as() calls this constructor, to create a copy that carries an alias. Because the column
     * fields are initialised per instance, the copy gets its own columns tied to that alias.
     */
    private AcAppTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * 避免缓存 "tableName", "alias" 相同，结果 "alias" 给修改了的问题。
     *
     * @param alias 别名
     * @return 返回一个新的 AcAppTableDef
     */
    @Override
    public AcAppTableDef as(String alias) {
        // The cache key joins the schema-qualified table name and the alias, so for alias "a" it
        // is that name followed by ".a". Each distinct alias therefore maps to its own entry.
        String key = getNameWithSchema() + "." + alias;
        // The factory runs only when the key has no cached entry yet. Repeated calls with one
        // alias return the same instance, and AC_APP itself is left unaltered.
        return getCache(key, k -> new AcAppTableDef("", "ac_app", alias));
    }

}
