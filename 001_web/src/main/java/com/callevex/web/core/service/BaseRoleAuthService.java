/*
 * Replaces all of a role's grants in one transaction. The given ids are resolved against both
 * menus and menu auths, the role's existing role auth rows are deleted, and one new row per
 * resolved item is batch saved. rollbackFor = Exception.class makes checked exceptions roll back
 * as well.
 */
package com.callevex.web.core.service;

import com.callevex.web.core.entity.BaseMenu;
import com.callevex.web.core.entity.BaseMenuAuth;
import com.callevex.web.core.entity.BaseRoleAuth;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.entity.table.BaseMenuAuthTableDef;
import com.callevex.web.core.entity.table.BaseMenuTableDef;
import com.callevex.web.core.entity.table.BaseRoleAuthTableDef;
import com.callevex.web.core.mapper.BaseRoleAuthMapper;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BaseRoleAuthService extends ServiceImpl<BaseRoleAuthMapper, BaseRoleAuth> {


    @Autowired
    private BaseMenuService menuService;

    @Autowired
    private BaseMenuAuthService menuAuthService;

    /**
     * 角色授权
     *
     * @param roleId  角色ID
     * @param authIds 授权菜单ID
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveRoleAuth(String roleId, List<String> authIds) {
        List<BaseMenu> menus = new ArrayList<>();
        List<BaseMenuAuth> menuAuths = new ArrayList<>();

        // authIds must not be null. An empty list skips both lookups, so the role ends up with no
        // grants at all.
        if (!authIds.isEmpty()) {
            // The whole id list is tried as menu ids, and ids that are not menu ids simply find
            // nothing here.
            menus = menuService.list(QueryWrapper.create()
                    .select(BaseMenuTableDef.BASE_MENU.ALL_COLUMNS)
                    .from(BaseMenuTableDef.BASE_MENU)
                    .where(BaseMenuTableDef.BASE_MENU.MENU_ID.in(authIds))
                    .and(BaseMenuTableDef.BASE_MENU.DELETED.eq(AuditEntity.LOGIC_DELETED_N))
            );

            // The same list is tried as menu auth ids, so a single request can mix menu ids and
            // auth ids.
            menuAuths = menuAuthService.list(QueryWrapper.create()
                    .select(BaseMenuAuthTableDef.BASE_MENU_AUTH.ALL_COLUMNS)
                    .from(BaseMenuAuthTableDef.BASE_MENU_AUTH)
                    .where(BaseMenuAuthTableDef.BASE_MENU_AUTH.AUTH_ID.in(authIds))
                    .and(BaseMenuAuthTableDef.BASE_MENU_AUTH.DELETED.eq(AuditEntity.LOGIC_DELETED_N))
            );
        }

        // The delete runs after the lookups but inside the transaction, so a failure in saveBatch
        // rolls it back and the old grants remain.
        this.remove(QueryWrapper.create().where(BaseRoleAuthTableDef.BASE_ROLE_AUTH.ROLE_ID.eq(roleId)));
        List<BaseRoleAuth> roleAuthList = new ArrayList<>();
        if (!menus.isEmpty()) {

            // Each menu becomes a row holding its menu id, menu code and the enum constant name of
            // its menu type as the auth type.
            menus.forEach(menu -> {
                BaseRoleAuth roleAuth = new BaseRoleAuth();
                roleAuth.setRoleId(roleId);
                roleAuth.setAuthId(menu.getMenuId());
                roleAuth.setAuthCode(menu.getMenuCode());
                roleAuth.setAuthType(menu.getMenuType().name());
                roleAuthList.add(roleAuth);
            });
        }

        if (!menuAuths.isEmpty()) {
            // Each menu auth becomes a row holding its auth id, auth code and the enum constant
            // name of its auth type.
            menuAuths.forEach(menuAuth -> {
                BaseRoleAuth roleAuth = new BaseRoleAuth();
                roleAuth.setRoleId(roleId);
                roleAuth.setAuthId(menuAuth.getAuthId());
                roleAuth.setAuthCode(menuAuth.getAuthCode());
                roleAuth.setAuthType(menuAuth.getAuthType().name());
                roleAuthList.add(roleAuth);
            });
        }

        // When no id resolved to anything, the list is empty and the role keeps no grants after
        // the delete above.
        this.saveBatch(roleAuthList);
    }

}
