/*
 * Request fields for a login attempt, with Lombok accessors. Which fields are read depends on the
 * chosen LoginType.
 */
package com.callevex.web.config.security.interfaces;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class LoginParams {

    private String userId;

    private String account;

    private String password;

    /**
     * Defaults to account-and-password when the request sets no type.
     */
    private LoginType type = LoginType.ACCOUNT;

    private String verifyCode;

    private String apiKey;

    private String ssoCode;
}
