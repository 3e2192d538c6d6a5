/*
 * Lists the user kinds, currently only NORMAL, each with its display text, and is marked
 * @EnumDict.
 */
package com.callevex.web.core.enums;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

/**
 * 用户类型
 */
@Getter
@EnumDict("用户类型")
public enum UserType {
    NORMAL("普通用户");

    /**
     * 显示名称
     */
    private final String text;

    UserType(String text) {
        this.text = text;
    }
}
