/*
 * Identity contract every login backend returns: user, account, organisation and department ids,
 * account type, and the authenticating IAuthService class.
 */
package com.callevex.web.config.security.interfaces;

public interface AuthUser {
    enum AccountType{
        ROOT,DEV,USER,THIRD_PART
    }

    String getUserId();

    String getAccount();

    String getUserName();

    String getOrgId();

    String getOrgName();

    String getDeptId();

    AccountType getAccountType();

    Class<? extends IAuthService> getAuthClass();
}
