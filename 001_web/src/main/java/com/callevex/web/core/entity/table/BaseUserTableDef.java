/*
 * Exposes the base_user table to MyBatis-Flex through typed column fields, so query code can
 * select and filter users without spelling column names by hand. The table has twenty-three named
 * columns. Several of them, such as ORG_ID, DEPT_ID and LEADER_ID, hold identifiers that queries
 * can join on, and it has no enabled column. BASE_USER is the shared unaliased definition. as()
 * yields cached copies bound to an alias, needed when base_user appears twice in a query, for
 * example joining a user to the row its LEADER_ID points at. DEFAULT_COLUMNS holds twenty-two
 * columns, every one but DELETED.
 */
package com.callevex.web.core.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 用户 表定义层。
 */
public class BaseUserTableDef extends TableDef {

    /**
     * 用户
     */
    public static final BaseUserTableDef BASE_USER = new BaseUserTableDef();

    /**
     * 电子邮箱
     */
    public final QueryColumn EMAIL = new QueryColumn(this, "email");

    /**
     * 员工工号
     */
    public final QueryColumn EMP_NO = new QueryColumn(this, "emp_no");

    /**
     * 机构ID
     */
    public final QueryColumn ORG_ID = new QueryColumn(this, "org_id");

    /**
     * 用户头像
     */
    public final QueryColumn AVATAR = new QueryColumn(this, "avatar");

    /**
     * 部门ID
     */
    public final QueryColumn DEPT_ID = new QueryColumn(this, "dept_id");

    /**
     * 性别
     */
    public final QueryColumn GENDER = new QueryColumn(this, "gender");

    /**
     * 用户ID
     */
    public final QueryColumn USER_ID = new QueryColumn(this, "user_id");

    /**
     * 用户账号
     */
    public final QueryColumn ACCOUNT = new QueryColumn(this, "account");

    /**
     * 逻辑删除标识
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    /**
     * 顺序号
     */
    public final QueryColumn ORDER_NO = new QueryColumn(this, "order_no");

    /**
     * 用户生日
     */
    public final QueryColumn BIRTHDAY = new QueryColumn(this, "birthday");

    /**
     * 创建人账号
     */
    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    /**
     * 领导
     */
    public final QueryColumn LEADER_ID = new QueryColumn(this, "leader_id");

    /**
     * 修改人账号
     */
    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * 用户昵称
     */
    public final QueryColumn NICK_NAME = new QueryColumn(this, "nick_name");

    /**
     * 所属租户
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 用户名称
     */
    public final QueryColumn USER_NAME = new QueryColumn(this, "user_name");

    /**
     * 用户类型
     */
    public final QueryColumn USER_TYPE = new QueryColumn(this, "user_type");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 用户密码
     */
    public final QueryColumn CREDENTIAL = new QueryColumn(this, "credential");

    /**
     * 修改时间
     */
    public final QueryColumn MODIFY_TIME = new QueryColumn(this, "modify_time");

    /**
     * 手机号码
     */
    public final QueryColumn PHONE_NUMBER = new QueryColumn(this, "phone_number");

    /**
     * 账号状态
     */
    public final QueryColumn ACCOUNT_STATUS = new QueryColumn(this, "account_status");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段，不包含逻辑删除或者 large 等字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{EMAIL, EMP_NO, ORG_ID, AVATAR, DEPT_ID, GENDER, USER_ID, ACCOUNT, ORDER_NO, BIRTHDAY, CREATE_BY, LEADER_ID, MODIFY_BY, NICK_NAME, TENANT_ID, USER_NAME, USER_TYPE, CREATE_TIME, CREDENTIAL, MODIFY_TIME, PHONE_NUMBER, ACCOUNT_STATUS};

    /**
     * Creates the unaliased definition with an empty schema that BASE_USER holds.
     */
    public BaseUserTableDef() {
        // Java initializes the fields only after this super call returns, so every
        // QueryColumn(this, ...) sees a named table. DEFAULT_COLUMNS comes after the twenty-two
        // fields it lists; declaring it any earlier would put nulls in those slots.
        super("", "base_user");
    }

    /**
     * Reached only from as(), which hands its alias to TableDef.
     */
    private BaseUserTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Returns the cached copy for an alias, so repeated calls with the same alias share one
     * definition and its columns.
     */
    @Override
    public BaseUserTableDef as(String alias) {
        // Key is the schema-qualified table name, a dot, then the alias. as("u") and as("leader")
        // give two keys and two copies, which a self-join on LEADER_ID and USER_ID needs.
        String key = getNameWithSchema() + "." + alias;
        // The lambda runs only when the key is missing and always uses an empty schema and the
        // fixed name base_user. The copy owns its column fields, so BASE_USER.as("leader").USER_ID
        // refers to user_id through alias leader rather than through the bare table.
        return getCache(key, k -> new BaseUserTableDef("", "base_user", alias));
    }

}
