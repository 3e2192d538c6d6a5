/*
 * Logs users in by asking every IAuthService bean that supports the request's login type to
 * authenticate it, then acting on how many accounts come back. No match raises a business error.
 * Several matches return an unsuccessful result that lists them, so the caller can pick one and
 * retry. A single match starts a Sa-Token session and stores the user info built by the service
 * that matched it. ssoLogin allows only the three SSO types and turns the multi-account case into
 * an error.
 */
package com.callevex.web.core.service;

import cn.dev33.satoken.exception.SaTokenException;
import cn.dev33.satoken.stp.StpUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.callevex.web.config.security.SecurityUtil;
import com.callevex.web.config.security.interfaces.AuthUser;
import com.callevex.web.config.security.interfaces.AuthUserInfo;
import com.callevex.web.config.security.interfaces.IAuthService;
import com.callevex.web.config.security.interfaces.LoginParams;
import com.callevex.web.config.security.interfaces.LoginResult;
import com.callevex.web.config.security.interfaces.LoginType;
import com.callevex.web.core.enums.AuthExceptionEnum;
import com.callevex.web.core.exception.BusinessException;
import com.callevex.web.core.util.ServletContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AuthService {

    private static final Logger log = LoggerFactory.getLogger(AuthService.class);

    public LoginResult login(LoginParams loginParams) {
        LoginResult loginResult = new LoginResult();
        // A request without a type is treated as an account login; the params object itself is
        // changed, so the caller sees the new type.
        if (loginParams.getType() == null) {
            loginParams.setType(LoginType.ACCOUNT);
        }
        //调用已启用的登录用户鉴权服务实现类进行鉴权
        List<? extends AuthUser> accountList = authentication(loginParams);
        if (CollUtil.isEmpty(accountList)) {
            throw new BusinessException(AuthExceptionEnum.ACCOUNT_ERROR.getValue());
        } else if (accountList.size() > 1) {
            // Not an error: success stays false and the matched accounts go back to the caller,
            // who must choose one.
            loginResult.setSuccess(false);
            loginResult.setAccountList(accountList);
            loginResult.setMsg("返回多个匹配账号,请选择要登录的账号");
        } else {
            AuthUser authUser = accountList.get(0);
            //执行登录，注意：login方法内会自己抛异常，无需判断登录是否成功
            StpUtil.login(authUser.getUserId(), ServletContextUtil.getUserAgent().getPlatform().getName());
            //登陆完成调用登陆用户鉴权服务来获取权限信息
            IAuthService iAuthService = SpringUtil.getBean(authUser.getAuthClass());
            AuthUserInfo authUserInfo = iAuthService.getAuthUserInfo(authUser);
            //设置登录用户信息
            SecurityUtil.setUser(authUserInfo);
            loginResult.setSuccess(true);
            loginResult.setToken(StpUtil.getTokenInfo());
        }
        return loginResult;
    }

    /**
     * 进行鉴权
     *
     * @param loginParams 请求参数
     */
    private List<? extends AuthUser> authentication(LoginParams loginParams) {
        // The list is kept across iterations: a service that returns an empty list lets the next
        // supporting service try, and the loop stops at the first non-empty result. If no bean
        // supports the type, the empty list is returned and login reports an account error.
        List<? extends AuthUser> authAccounts = new ArrayList<>();
        Map<String, IAuthService> userServiceMap = SpringUtil.getBeansOfType(IAuthService.class);
        for (IAuthService loginUserService : userServiceMap.values()) {
            if (ArrayUtil.contains(loginUserService.supportedLoginTypes(), loginParams.getType())) {
                try {
                    authAccounts = loginUserService.auth(loginParams);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    // Any failure inside a provider is logged and rethrown as SaTokenException
                    // with the same message, which ends the search.
                    throw new SaTokenException(e.getMessage());
                }
            }
            if (CollUtil.isNotEmpty(authAccounts)) {
                break;
            }
        }
        return authAccounts;
    }

    public LoginResult ssoLogin(LoginType loginType, String ssoCode) {
        Assert.state(loginType == LoginType.SSO_USERID
                        || loginType == LoginType.SSO_ACCOUNT
                        || loginType == LoginType.SSO_EMP_NO
                , "单点登录登录方式不正确");
        Assert.notBlank(ssoCode, "单点登录code不能为空");
        LoginParams loginParams = new LoginParams();
        loginParams.setType(loginType);
        loginParams.setSsoCode(ssoCode);
        LoginResult loginResult = login(loginParams);
        // A result with several accounts is not successful, so for SSO it becomes a
        // BusinessException carrying the selection message.
        if (loginResult.isSuccess()) {
            return loginResult;
        } else {
            throw new BusinessException(loginResult.getMsg());
        }
    }
}
