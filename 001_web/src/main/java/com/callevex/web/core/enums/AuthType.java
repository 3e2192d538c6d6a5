/*
 * Lists the permission kinds, BUTTON and VIRTUALLY, each with its display text, and is marked
 * @EnumDict.
 */
package com.callevex.web.core.enums;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

/**
 * 权限类型
 */
@Getter
@EnumDict("权限类型")
public enum AuthType {
    BUTTON("按钮"),
    VIRTUALLY("虚拟节点");

    /**
     * 显示名称
     */
    private final String text;

    AuthType(String text) {
        this.text = text;
    }
}
