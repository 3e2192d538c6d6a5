/*
 * Notice channels (SMS, email or in-system), each holding a label.
 */
package com.callevex.web.workflow.core.model.enums;

public enum NoticeType {
    MESSAGE("短信通知"),
    EMAIL("邮件通知"),
    SYSTEM("系统通知");

    private String text;

    NoticeType(String text) {
        this.text = text;
    }
}
