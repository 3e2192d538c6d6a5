/*
 * Root account identity as an AuthUser. Lombok generates the setters, the getters are written by
 * hand, and the account type is fixed at ROOT.
 */
package com.callevex.web.config.security.user;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.callevex.web.config.security.interfaces.AuthUser;
import com.callevex.web.config.security.interfaces.IAuthService;

import lombok.Setter;

@Setter
public class RootAuthUser implements AuthUser {

    private String userId;

    private String account;

    private String userName;

    private String orgId;

    private String orgName;

    private String deptId;

    /**
     * Kept out of JSON output, so serialising the user never emits the service class.
     */
    @JsonIgnore
    private Class<? extends IAuthService> authClass;

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getOrgId() {
        return orgId;
    }

    @Override
    public String getOrgName() {
        return orgName;
    }

    @Override
    public String getDeptId() {
        return deptId;
    }

    @Override
    public AccountType getAccountType() {
        // Fixed rather than stored, so every instance reports ROOT whatever was set.
        return AccountType.ROOT;
    }

    @Override
    public Class<? extends IAuthService> getAuthClass() {
        return authClass;
    }
}
