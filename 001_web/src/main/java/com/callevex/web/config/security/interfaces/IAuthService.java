/*
 * Contract for a login backend: the LoginType values it handles, matching users for LoginParams,
 * and a user's info.
 */
package com.callevex.web.config.security.interfaces;

import java.util.List;

public interface IAuthService {

    LoginType[] supportedLoginTypes();

    List<? extends AuthUser> auth(LoginParams loginParams);

    AuthUserInfo getAuthUserInfo(AuthUser authUser);
}
