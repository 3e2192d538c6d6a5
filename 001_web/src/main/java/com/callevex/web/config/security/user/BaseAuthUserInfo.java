/*
 * Plain holder for a user and its menus. Lombok generates the getters that satisfy AuthUserInfo;
 * the fields are package-private.
 */
package com.callevex.web.config.security.user;

import com.callevex.web.config.security.interfaces.AuthUser;
import com.callevex.web.config.security.interfaces.AuthUserInfo;
import com.callevex.web.core.entity.BaseMenu;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BaseAuthUserInfo implements AuthUserInfo {

    AuthUser authUser;

    List<BaseMenu> menus;

}
