/*
 * Five modes for running a model sync: NORMAL, STRICT, CLEAR, DROP and FORMDB, each with display
 * text.
 */
package com.callevex.web.ac.enums;

import lombok.Getter;

/**
 * 模型同步方式
 */
@Getter
public enum SyncType {

    NORMAL("普通模式"),
    STRICT("严格模式"),
    CLEAR("清除模式"),
    DROP("重建模式"),
    FORMDB("反向同步");

    private final String text;

    SyncType(String text) {
        this.text = text;
    }
}
