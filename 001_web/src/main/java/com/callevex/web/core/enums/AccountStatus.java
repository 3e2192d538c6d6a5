/*
 * Lists the account states, currently only NORMAL, each with its display text, and is marked
 * @EnumDict.
 */
package com.callevex.web.core.enums;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

/**
 * 账号状态
 */
@Getter
@EnumDict("账号状态")
public enum AccountStatus {
    NORMAL("正常");

    /**
     * 显示名称
     */
    private final String text;

    AccountStatus(String text) {
        this.text = text;
    }
}
