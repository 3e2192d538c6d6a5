/*
 * Levels of a sync message: plain information or error, each with display text.
 */
package com.callevex.web.ac.enums;

import lombok.Getter;

/**
 * 同步消息级别
 */
@Getter
public enum SyncMessageLevel {

    INFO("普通信息"),
    ERROR("出错信息");

    private final String text;

    SyncMessageLevel(String text) {
        this.text = text;
    }
}
