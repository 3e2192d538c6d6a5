/*
 * Reads enabled, not logically deleted menus and shapes them into trees for the menu screen and
 * for role assignment. userMenuTree gives a ROOT account the full tree; any other account gets a
 * tree built from getMenuListByLoginUserId, which walks from the user to their roles, then to the
 * roles' auth codes, then to the menus. treeWithAuth pairs the menu list with the menu auth rows
 * and hands both to BaseAuthTreeNode.treeMenuAuth. Every query goes through the private
 * selectListByQueryAs, which reads raw rows through Db and maps them into the requested type.
 */
package com.callevex.web.core.service;

import com.callevex.web.config.security.interfaces.AuthUser;
import com.callevex.web.core.entity.BaseMenu;
import com.callevex.web.core.entity.BaseMenuAuth;
import com.callevex.web.core.entity.BaseRoleAuth;
import com.callevex.web.core.entity.BaseRoleUser;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.mapper.BaseMenuMapper;
import com.callevex.web.core.pojo.BaseAuthTreeNode;
import com.callevex.web.core.util.TreeUtil;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.Row;
import com.mybatisflex.core.row.RowUtil;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.reflect.ConstructorUtil;
import org.springframework.stereotype.Service;

import static com.callevex.web.core.entity.table.BaseMenuAuthTableDef.BASE_MENU_AUTH;
import static com.callevex.web.core.entity.table.BaseMenuTableDef.BASE_MENU;
import static com.callevex.web.core.entity.table.BaseRoleAuthTableDef.BASE_ROLE_AUTH;
import static com.callevex.web.core.entity.table.BaseRoleUserTableDef.BASE_ROLE_USER;

@Service
public class BaseMenuService extends ServiceImpl<BaseMenuMapper, BaseMenu> {

    public static final String CACHE_NAME = "BaseMenu";

    /**
     * 查询所有系统菜单列表
     *
     * @return 菜单列表
     */
    public List<BaseMenu> allMenuList() {
        // A row must be enabled and carry the not-deleted marker to be returned. It is sorted by
        // order number, so the flat list passed on to buildTree is already in that order.
        return selectListByQueryAs(
                BASE_MENU.getTableName(),
                QueryWrapper.create()
                        .where(BASE_MENU.ENABLED.eq(YesNo.Y).and(BASE_MENU.DELETED.eq(AuditEntity.LOGIC_DELETED_N)))
                        .orderBy(BASE_MENU.ORDER_NO.getName())
                , BaseMenu.class);
    }

    /**
     * 系统菜单树形结构
     * @return 结构
     */
    public List<BaseMenu> allMenuTree(){
        // TreeUtil.buildTree gets the flat, ordered list from allMenuList, and the nesting is done
        // there.
        return TreeUtil.buildTree(allMenuList());
    }

    /**
     * 查询菜单树
     * ROOT用户返回所有可见菜单
     * 普通用户返回自己拥有权限的菜单
     * @param loginUser 当前用户
     * @return 树形菜单
     */
    public List<BaseMenu> userMenuTree(AuthUser loginUser){
        List<BaseMenu> menus;
        // ROOT.equals is called on the constant, so a null account type takes the role-based
        // branch instead of throwing.
        if (AuthUser.AccountType.ROOT.equals(loginUser.getAccountType())) {
            menus = this.allMenuTree(); // 超级管理员：不过滤
        } else {
            String loginUserId = loginUser.getUserId();
            // A non-root user's tree is built only from the menus their roles grant.
            menus = TreeUtil.buildTree(getMenuListByLoginUserId(loginUserId));
        }
        return menus;
    }

    /**
     * 根据用户ID查询权限下所有菜单列表
     * @param loginUserId 用户ID
     * @return 菜单列表
     */
    public List<BaseMenu> getMenuListByLoginUserId(String loginUserId) {
        // The list starts empty and is returned unchanged when the user has no roles or the roles
        // grant no codes, so callers get an empty list on those paths.
        List<BaseMenu> menuList = new ArrayList<>();
        // ===================== 1. 获取用户拥有的角色 ID =====================
        List<BaseRoleUser> list = selectListByQueryAs(
                BASE_ROLE_USER.getTableName(),
                QueryWrapper.create()
                        .select(BASE_ROLE_USER.ROLE_ID)
                        .where(BASE_ROLE_USER.USER_ID.eq(loginUserId))
                , BaseRoleUser.class);
        // For example, a user linked to roles R1 and R2 gives ["R1", "R2"], which feeds the IN
        // clause of step 2.
        List<String> roleIds = list.stream()
                .map(BaseRoleUser::getRoleId)
                .collect(Collectors.toList());
        // Returning here means no IN condition is ever built from an empty role list.
        if (CollUtil.isEmpty(roleIds))
            return menuList;

        // ===================== 2. 获取角色拥有的有效菜单 =====================
        List<BaseRoleAuth> authList = selectListByQueryAs(
                BASE_ROLE_AUTH.getTableName(),
                QueryWrapper.create()
                        .select(BASE_ROLE_AUTH.ALL_COLUMNS)
                        .where(BASE_ROLE_AUTH.ROLE_ID.in(roleIds))
                , BaseRoleAuth.class);
        // Codes from different roles may repeat. If R1 and R2 both grant "sys", the list holds it
        // twice, but the IN match still returns that menu once. Codes that are not menu codes
        // match no menu.
        List<String> menuCodeList = authList.stream()
                .map(BaseRoleAuth::getAuthCode)
                .collect(Collectors.toList());
        // Skips the menu query when the roles grant nothing, and the empty list from the start is
        // returned.
        if (CollUtil.isNotEmpty(menuCodeList)) {
            menuList = selectListByQueryAs(
                    BASE_MENU.getTableName(),
                    QueryWrapper.create()
                            .select(BASE_MENU.ALL_COLUMNS)
                            .where(BASE_MENU.DELETED.eq(AuditEntity.LOGIC_DELETED_N))
                            .and(BASE_MENU.ENABLED.eq(YesNo.Y))
                            .and(BASE_MENU.MENU_CODE.in(menuCodeList))
                            .orderBy(BASE_MENU.ORDER_NO.asc())
                    , BaseMenu.class);
        }
        return menuList;
    }

    /**
     * 角色权限树
     * @return 角色权限树
     */
    public List<BaseAuthTreeNode> treeWithAuth() {
        // The menu filter is the same as in allMenuList (not deleted, enabled, sorted by order
        // number), with every column selected.
        List<BaseMenu> menuList = selectListByQueryAs(
                BASE_MENU.getTableName(),
                QueryWrapper.create()
                        .select(BASE_MENU.ALL_COLUMNS)
                        .where(BASE_MENU.DELETED.eq(AuditEntity.LOGIC_DELETED_N))
                        .and(BASE_MENU.ENABLED.eq(YesNo.Y))
                        .orderBy(BASE_MENU.ORDER_NO.getName())
                , BaseMenu.class);

        // Menu auth rows get the same filter and ordering as the menus, so the two lists line up
        // in order-number order.
        List<BaseMenuAuth> menuAuthList =selectListByQueryAs(
                BASE_MENU_AUTH.getTableName(),
                QueryWrapper.create()
                        .select(BASE_MENU_AUTH.ALL_COLUMNS)
                        .where(BASE_MENU_AUTH.DELETED.eq(AuditEntity.LOGIC_DELETED_N))
                        .and(BASE_MENU_AUTH.ENABLED.eq(YesNo.Y))
                        .orderBy(BASE_MENU_AUTH.ORDER_NO.getName())
                ,BaseMenuAuth.class);

        return BaseAuthTreeNode.treeMenuAuth(menuList, menuAuthList);
    }

    /**
     * 根据菜单ID列表查询菜单
     * @param menuIds 菜单ID列表
     * @return 菜单列表
     */
    public List<BaseMenu> listInIds(List<String> menuIds) {
        // Ids that match no enabled, not-deleted menu are dropped without error.
        return selectListByQueryAs(
                BASE_MENU.getTableName(),
                QueryWrapper.create()
                        .select(BASE_MENU.ALL_COLUMNS)
                        .where(BASE_MENU.DELETED.eq(AuditEntity.LOGIC_DELETED_N))
                        .and(BASE_MENU.ENABLED.eq(YesNo.Y))
                        .and(BASE_MENU.MENU_ID.in(menuIds))
                        .orderBy(BASE_MENU.ORDER_NO.getName())
                , BaseMenu.class);
    }

    /**
     * Reads rows of the table and maps them by name. A Row subclass such as BaseMenu gets every
     * value through its own put, so both its fields and its map are filled.
     */
    private static <T> List<T> selectListByQueryAs(String tableName, QueryWrapper queryWrapper, Class<T> clazz) {
        // The raw rows are read through Db by table name rather than through this service's
        // mapper.
        List<Row> rows = Db.selectListByQuery(tableName, queryWrapper);
        // A type that is not a Row subclass is mapped by RowUtil.
        if (!Row.class.isAssignableFrom(clazz)) {
            return RowUtil.toObjectList(rows, clazz);
        }
        return rows.stream().map(row -> {
            // The target type needs a constructor that ConstructorUtil can call with no arguments.
            T target = ConstructorUtil.newInstance(clazz);
            // Column keys are turned into camel case (menu_code becomes menuCode), and each pair
            // is written through the target's own put.
            row.toCamelKeysMap().forEach(((Row) target)::put);
            return target;
        }).collect(Collectors.toList());
    }
}
