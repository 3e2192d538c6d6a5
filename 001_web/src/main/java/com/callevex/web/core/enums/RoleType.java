/*
 * Lists the role kinds, currently only ADMIN, each with its display text, and is marked @EnumDict.
 */
package com.callevex.web.core.enums;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

/**
 * 角色类型
 */
@Getter
@EnumDict("角色类型")
public enum RoleType {
    ADMIN("管理员");

    /**
     * 显示名称
     */
    private final String text;

    RoleType(String text) {
        this.text = text;
    }
}
