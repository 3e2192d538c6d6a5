/*
 * Pairs an authenticated user with the menu list built for it.
 */
package com.callevex.web.config.security.interfaces;

import com.callevex.web.core.entity.BaseMenu;

import java.util.List;

public interface AuthUserInfo {

    AuthUser getAuthUser();

    List<BaseMenu> getMenus();
}
