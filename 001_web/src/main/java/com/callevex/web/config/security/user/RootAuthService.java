/*
 * Authenticates the single root account set in BootProperties and builds its info with a menu
 * tree. auth compares the submitted account and decrypted password against the configured values.
 * On a match it returns one RootAuthUser stamped with this class, and getAuthUserInfo then pairs
 * such a user with menus from BaseMenuService.
 */
package com.callevex.web.config.security.user;

import com.callevex.web.config.BootProperties;
import com.callevex.web.config.security.interfaces.AuthUser;
import com.callevex.web.config.security.interfaces.AuthUserInfo;
import com.callevex.web.config.security.interfaces.IAuthService;
import com.callevex.web.config.security.interfaces.LoginParams;
import com.callevex.web.config.security.interfaces.LoginType;
import com.callevex.web.core.service.BaseMenuService;
import com.callevex.web.core.util.CryptoUtil;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import org.dromara.hutool.core.text.StrUtil;
import org.springframework.stereotype.Service;

@Service
public class RootAuthService implements IAuthService {

    @Resource
    BootProperties bootProperties;

    @Resource
    BaseMenuService baseMenuService;

    @Override
    public LoginType[] supportedLoginTypes() {
        // Only account-and-password logins are declared for this service.
        return new LoginType[]{LoginType.ACCOUNT};
    }

    @Override
    public List<? extends AuthUser> auth(LoginParams loginParams) {
        String rootUserName = bootProperties.getRootAccount();
        String rootPassword = bootProperties.getRootPassword();
        // The password arrives encrypted from the front end, so it is decrypted before being
        // compared with the configured value.
        String decryptPassword = CryptoUtil.decryptFrontData(loginParams.getPassword());

        if (StrUtil.equals(rootUserName, loginParams.getAccount()) && StrUtil.equals(rootPassword, decryptPassword)) {
            RootAuthUser root = new RootAuthUser();
            root.setUserId(bootProperties.getRootAccountId());
            root.setAccount(rootUserName);
            root.setUserName(bootProperties.getRootName());
            root.setOrgId(bootProperties.getRootOrgId());
            // Org name is filled from getRootName, the same value used for the user name.
            root.setOrgName(bootProperties.getRootName());
            root.setDeptId(bootProperties.getRootDeptId());
            // Records which service produced this user, readable later through getAuthClass.
            root.setAuthClass(RootAuthService.class);
            return List.of(root);
        }
        // An empty list means no match; a success returns an immutable single-element list.
        return new ArrayList<>();
    }

    @Override
    public AuthUserInfo getAuthUserInfo(AuthUser authUser) {
        BaseAuthUserInfo authUserInfo = new BaseAuthUserInfo();
        authUserInfo.setAuthUser(authUser);
        authUserInfo.setMenus(baseMenuService.userMenuTree(authUser));
        return authUserInfo;
    }
}
