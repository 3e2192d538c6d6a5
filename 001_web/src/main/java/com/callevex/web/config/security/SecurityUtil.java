/*
 * Stores the logged-in user's info in the Sa-Token token session under "LOGIN_USER", and reads it
 * back for the rest of the application. All readers go through getUser. Any failure there, such as
 * no token in the current context, turns into null, so the callers return null, false or a default
 * instead of throwing.
 */
package com.callevex.web.config.security;

import cn.dev33.satoken.session.SaSession;
import cn.dev33.satoken.stp.StpUtil;

import com.callevex.web.config.security.interfaces.AuthUser;
import com.callevex.web.config.security.interfaces.AuthUserInfo;

import lombok.extern.slf4j.Slf4j;

import org.dromara.hutool.core.convert.ConvertUtil;

@Slf4j
public class SecurityUtil {

	/**
	 * Must run after a token exists for the current request, since it writes into that token's
	 * session.
	 */
	public static SaSession setUser(AuthUserInfo authUserInfo) {
		SaSession session = StpUtil.getTokenSession();
		session.set("LOGIN_USER", authUserInfo);
		return session;
	}

	public static AuthUserInfo getUser() {
		try {
			Object obj = StpUtil.getTokenSession().get("LOGIN_USER");
			return (obj == null) ? null : ConvertUtil.convert(AuthUserInfo.class, obj);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getUserName() {
		AuthUserInfo authUserInfo = getUser();
		return (authUserInfo != null) ? authUserInfo.getAuthUser().getUserName() : null;
	}

	public static boolean isRoot() {
		AuthUserInfo authUserInfo = getUser();
		// An anonymous caller counts as not root. A user whose account type is null would throw
		// here.
		return authUserInfo != null && authUserInfo.getAuthUser().getAccountType().equals(AuthUser.AccountType.ROOT);
	}

	/**
	 * Converts the stored info to a subtype the caller chooses, which lets extra fields saved by
	 * setUser be read back.
	 */
	public static <T extends AuthUserInfo> T getUser(Class<T> clazz) {
		AuthUserInfo authUserInfo = getUser();
		return (authUserInfo == null) ? null : ConvertUtil.convert(clazz, authUserInfo);
	}

	public static String getUserId() {
		AuthUserInfo authUserInfo = getUser();
		return (authUserInfo == null) ? null : authUserInfo.getAuthUser().getUserId();
	}



	public static String getUserIdWithDefault() {
		AuthUserInfo authUserInfo = getUser();
		// Returns "0" for anonymous callers. The audit listener relies on this, so create-by and
		// modify-by are never null.
		return (authUserInfo == null) ? "0" : authUserInfo.getAuthUser().getUserId();
	}

	public static String getUserOrgId() {
		AuthUserInfo authUserInfo = getUser();
		return (authUserInfo == null) ? null : authUserInfo.getAuthUser().getOrgId();
	}

	public static String getUserDeptId() {
		AuthUserInfo authUserInfo = getUser();
		return (authUserInfo == null) ? null : authUserInfo.getAuthUser().getDeptId();
	}

}
