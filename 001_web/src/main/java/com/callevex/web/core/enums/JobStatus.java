/*
 * Scheduled job states; ScheduleUtils resumes a RUN job's trigger and pauses any other job's
 * trigger.
 */
package com.callevex.web.core.enums;

import lombok.Getter;

/**
 * 定时任务状态
 */
@Getter
public enum JobStatus {
    RUN("运行"),
    PAUSE("暂停");

    /**
     * 显示名称
     */
    private final String text;

    JobStatus(String text) {
        this.text = text;
    }
}
