/*
 * Records how one run of a scheduled job ended, SUCCESS or ERROR, with its display text.
 */
package com.callevex.web.core.enums;

import lombok.Getter;

/**
 * 定时任务执行结果
 */
@Getter
public enum JobLogStatus {
    SUCCESS("成功"),
    ERROR("失败");

    /**
     * 显示名称
     */
    private final String text;

    JobLogStatus(String text) {
        this.text = text;
    }
}
