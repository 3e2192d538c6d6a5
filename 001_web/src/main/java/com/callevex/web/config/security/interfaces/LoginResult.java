/*
 * Outcome of a login, with Lombok accessors: success flag, Sa-Token token info, candidate
 * accounts, message and access token string.
 */
package com.callevex.web.config.security.interfaces;

import cn.dev33.satoken.stp.SaTokenInfo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class LoginResult {

    private boolean success;

    private SaTokenInfo token;

    private List<? extends AuthUser> accountList;

    private String msg;

    private String accessToken;
}
