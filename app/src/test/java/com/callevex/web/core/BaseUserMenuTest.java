/*
 * Covers user and access features. A user created through the ac model API logs in with the system
 * default password, changes it, and gets it reset. Role grants on a menu and a button decide which
 * menus a user's tree holds, while root sees every menu. The insert listener fills audit columns
 * on BaseMenu, and BaseMenu works as a map. The login-free param list keeps only system params
 * marked that way.
 */
package com.callevex.web.core;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.config.security.user.RootAuthUser;
import com.callevex.web.core.entity.BaseMenu;
import com.callevex.web.core.entity.BaseMenuAuth;
import com.callevex.web.core.entity.BaseParam;
import com.callevex.web.core.entity.BaseRole;
import com.callevex.web.core.entity.BaseRoleUser;
import com.callevex.web.core.enums.AuthType;
import com.callevex.web.core.enums.ParamGroupType;
import com.callevex.web.core.enums.SysEnumParams;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.pojo.BaseAuthUser;
import com.callevex.web.config.security.interfaces.AuthUser;
import com.callevex.web.core.service.BaseMenuAuthService;
import com.callevex.web.core.service.BaseMenuService;
import com.callevex.web.core.service.BaseParamService;
import com.callevex.web.core.service.BaseRoleAuthService;
import com.callevex.web.core.service.BaseRoleService;
import com.callevex.web.core.service.BaseRoleUserService;
import com.callevex.web.core.service.BaseUserService;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.Row;
import com.mybatisflex.core.table.TableInfoFactory;

import java.util.List;
import java.util.Map;

import org.dromara.hutool.core.data.id.IdUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static com.callevex.web.core.entity.table.BaseMenuTableDef.BASE_MENU;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Users (created through the ac model API), passwords, role grants, menus and params.
 */
class BaseUserMenuTest extends AcModelTestBase {

    @Autowired
    BaseUserService userService;

    @Autowired
    BaseParamService paramService;

    @Autowired
    BaseMenuService menuService;

    @Autowired
    BaseMenuAuthService menuAuthService;

    @Autowired
    BaseRoleService roleService;

    @Autowired
    BaseRoleUserService roleUserService;

    @Autowired
    BaseRoleAuthService roleAuthService;

    private boolean logsIn(String account, String password) throws Exception {
        JSONObject data = login(account, password).getJSONObject("data");
        // A failed login may carry no data, so a missing data object counts as not logged in.
        return data != null && data.getBooleanValue("success");
    }

    @Test
    void acCreatedUserLogsInWithDefaultPasswordAndChangesIt() throws Exception {
        ensureBaseUserModel();
        // The default password is read from the params, so the expected message and logins follow
        // whatever value is configured.
        String defaultPassword = paramService.getParamValue(SysEnumParams.SYS_DEF_PASSWORD.name());
        String account = "u" + IdUtil.nanoId(8);
        JSONObject saved = post("/ac/api/BaseUser/save", Map.of("account", account, "userName", "测试用户",
                "orgId", "1", "accountStatus", "NORMAL"));
        // The save message must state the default password the new user got.
        assertEquals("用户创建完成,默认密码为:" + defaultPassword, saved.getString("msg"));
        assertTrue(logsIn(account, defaultPassword));

        String userId = userService.listByAccount(account).get(0).getUserId();
        // A wrong old password gives a result with a message instead of an exception, and the
        // password stays the same.
        assertEquals("原密码输入错误！", userService.updatePassword(userId, "wrong", "n3w").getMsg());
        userService.updatePassword(userId, defaultPassword, "n3w");
        assertFalse(logsIn(account, defaultPassword));
        assertTrue(logsIn(account, "n3w"));
        userService.resetPassword(userId);
        // A reset brings back the default password read at the start.
        assertTrue(logsIn(account, defaultPassword));
    }

    /**
     * Inserts an enabled top-level MENU row directly by SQL, with a snowflake id string as its
     * key, and returns that id.
     */
    private String menu(String code) {
        String id = IdUtil.getSnowflakeNextIdStr();
        Db.insertBySql("insert into base_menu (menu_id, menu_pid, menu_code, menu_name, menu_type, enabled, order_no)"
                + " values (?, '0', ?, ?, 'MENU', 'Y', 1)", id, code, "菜单" + code);
        return id;
    }

    private List<String> menuCodes(AuthUser user) {
        return menuService.userMenuTree(user).stream().map(BaseMenu::getMenuCode).toList();
    }

    @Test
    void roleGrantsDecideUserMenusAndRootSeesAll() {
        String codeA = "MA" + IdUtil.nanoId(6);
        String codeB = "MB" + IdUtil.nanoId(6);
        String menuA = menu(codeA);
        menu(codeB);
        BaseMenuAuth button = new BaseMenuAuth().setMenuId(menuA).setAuthCode(codeA + ":add").setAuthName("新增")
                .setAuthType(AuthType.BUTTON).setEnabled(YesNo.Y);
        menuAuthService.save(button);
        BaseRole role = new BaseRole().setOrgId("1").setRoleName("菜单角色").setEnabled(YesNo.Y);
        roleService.save(role);
        String userId = IdUtil.nanoId(10);
        roleUserService.save(new BaseRoleUser().setRoleId(role.getRoleId()).setUserId(userId));

        // The grant list mixes a menu id and a button's auth id. Each becomes a base_role_auth row
        // with its own code and type, and ordering by auth_type puts BUTTON before MENU: the
        // button as codeA:add, then the menu as codeA.
        roleAuthService.saveRoleAuth(role.getRoleId(), List.of(menuA, button.getAuthId()));
        List<Row> grants = Db.selectListBySql("select auth_code, auth_type from base_role_auth where role_id = ? order by auth_type",
                role.getRoleId());
        assertEquals(List.of(codeA + ":add", codeA), grants.stream().map(r -> r.getString("auth_code")).toList());
        assertEquals(List.of("BUTTON", "MENU"), grants.stream().map(r -> r.getString("auth_type")).toList());

        // A user who holds only that role must get just menu A, though menu B also exists and is
        // enabled.
        BaseAuthUser user = new BaseAuthUser();
        user.setUserId(userId);
        user.setAccountType(AuthUser.AccountType.USER);
        assertEquals(List.of(codeA), menuCodes(user));
        // The root user gets every menu, B included, without any grant.
        assertTrue(menuCodes(new RootAuthUser()).containsAll(List.of(codeA, codeB)));
    }

    /**
     * MyBatis-Flex hands the listener the BaseMenu itself, which must get the audit columns.
     */
    @Test
    void auditListenerFillsMenuRow() {
        BaseMenu menu = new BaseMenu();
        // Calls the table's insert listener directly on a new entity, outside any request; it must
        // set create time and create by "0".
        TableInfoFactory.ofEntityClass(BaseMenu.class).invokeOnInsertListener(menu);
        assertNotNull(menu.getCreateTime());
        assertEquals("0", menu.getCreateBy());
    }

    @Test
    void menuQueryWithDefaultColumnsRuns() {
        // Selecting BASE_MENU.DEFAULT_COLUMNS must build a query that runs.
        assertNotNull(menuService.list(QueryWrapper.create().select(BASE_MENU.DEFAULT_COLUMNS)));
    }

    /**
     * A column named like a field of the map classes is only a map entry.
     */
    @Test
    void menuRowTakesColumnNamedSize() {
        BaseMenu menu = new BaseMenu();
        menu.put("size", 5);
        assertEquals(5, menu.get("size"));
        // size() counts map entries, so it is 1 after one put, whatever value the "size" entry
        // holds.
        assertEquals(1, menu.size());
    }

    @Test
    void sysParamsWithoutAuthAreTheSysOnesMarkedSo() {
        String code = "P" + IdUtil.nanoId(6);
        paramService.save(new BaseParam().setParamCode(code).setParamName("免登录参数").setGroupType(ParamGroupType.SYS)
                .setAuthIgnore(YesNo.Y).setParamValue("v"));
        List<String> codes = paramService.getSysParamsWithoutAuth().stream().map(BaseParam::getParamCode).toList();
        assertTrue(codes.contains(code));
        // SYS_DEF_PASSWORD is left out of the list, so being a SYS param alone does not get a
        // param into it.
        assertFalse(codes.contains(SysEnumParams.SYS_DEF_PASSWORD.name()));
    }
}
