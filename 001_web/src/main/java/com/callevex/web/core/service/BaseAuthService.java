/*
 * Authenticates against the default user table for account-password and SSO logins. It finds the
 * matching BaseUser rows and converts them into BaseAuthUser records tagged with this class.
 * AuthService later looks that class up to call getAuthUserInfo, which pairs the user with its
 * menu tree.
 */
package com.callevex.web.core.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.callevex.web.config.security.interfaces.AuthUser;
import com.callevex.web.config.security.interfaces.AuthUserInfo;
import com.callevex.web.config.security.interfaces.IAuthService;
import com.callevex.web.config.security.interfaces.LoginParams;
import com.callevex.web.config.security.interfaces.LoginType;
import com.callevex.web.config.security.user.BaseAuthUserInfo;
import com.callevex.web.core.entity.BaseUser;
import com.callevex.web.core.pojo.BaseAuthUser;
import com.callevex.web.core.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import jakarta.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * base默认账号鉴权服务实现
 */
@Component
public class BaseAuthService implements IAuthService {

    @Resource
    BaseUserService baseUserService;
    @Resource
    BaseMenuService baseMenuService;

    @Override
    public LoginType[] supportedLoginTypes() {
        // AuthService only calls auth for the types in this array; a type listed here without a
        // case in the switch yields an empty list.
        return new LoginType[]{
                LoginType.ACCOUNT,
                LoginType.PHONE,
                LoginType.EMAIL,
                LoginType.API_KEY,
                LoginType.SSO_ACCOUNT,
                LoginType.SSO_USERID,
                LoginType.SSO_EMP_NO
        };
    }

    @Override
    public List<? extends AuthUser> auth(LoginParams loginParams) {
        List<BaseAuthUser> authUsers = new ArrayList<>();
        List<BaseUser> userList = new ArrayList<>();
        // 针对不同登录类型，获取对应的用户
        switch (loginParams.getType()) {
            case ACCOUNT -> {
                // A blank account skips the lookup entirely and leaves the list empty.
                if (StrUtil.isNotBlank(loginParams.getAccount())) {
                    String decryptPassword = CryptoUtil.decryptFrontData(loginParams.getPassword());
                    // The front-end password is decrypted and then re-encrypted the same way
                    // stored credentials are, so matching is a plain string comparison with
                    // getCredential.
                    String userCredential = CryptoUtil.encryptPassword(decryptPassword);
                    List<BaseUser> accounts = baseUserService.listByAccount(loginParams.getAccount());
                    // When the request carries a userId, only that user's row among the accounts
                    // sharing the name can match; a blank userId accepts every row with the right
                    // credential. This lets a retry after a multi-account result target one of
                    // those accounts.
                    List<BaseUser> matchedAccounts = accounts.stream()
                            .filter(baseAccount -> StrUtil.equals(baseAccount.getCredential(), userCredential)
                                    && (StrUtil.isBlank(loginParams.getUserId())
                                    || StrUtil.equals(loginParams.getUserId(), baseAccount.getUserId())))
                            .collect(Collectors.toList());
                    userList.addAll(matchedAccounts);
                }
            }
            case SSO_USERID -> {
                BaseUser baseUser = baseUserService.findByUserId(loginParams.getSsoCode());
                userList.add(baseUser);
            }
            // SSO lookups use only the code, with no password check, and replace the list with
            // whatever the user service returns.
            case SSO_ACCOUNT -> userList = baseUserService.listByAccount(loginParams.getSsoCode());
            case SSO_EMP_NO -> userList = baseUserService.listByEmpNo(loginParams.getSsoCode());
        }
        // 转换为统一的用户口令返回
        userList.forEach(user -> {
            BaseAuthUser authUser = BeanUtil.toBean(user, BaseAuthUser.class);
            // AuthService.login uses this auth class to fetch this bean again and call
            // getAuthUserInfo.
            authUser.setAuthClass(BaseAuthService.class);
            authUser.setAccountType(AuthUser.AccountType.USER);
            authUsers.add(authUser);
        });
        return authUsers;
    }

    @Override
    public AuthUserInfo getAuthUserInfo(AuthUser authUser) {
        BaseAuthUserInfo baseAuthUserInfo = new BaseAuthUserInfo();
        baseAuthUserInfo.setAuthUser(authUser);
        baseAuthUserInfo.setMenus(baseMenuService.userMenuTree(authUser));
        return baseAuthUserInfo;
    }

}
