/*
 * Stages of a model sync: in progress, succeeded or failed.
 */
package com.callevex.web.ac.enums;

import lombok.Getter;

/**
 * 模型同步状态
 */
@Getter
public enum SyncStatus {

    DOING("进行中"),
    SUCCESS("同步成功"),
    ERROR("同步失败");

    private final String text;

    SyncStatus(String text) {
        this.text = text;
    }
}
