/*
 * Whether a user task is handled by a person, passed automatically or rejected automatically.
 */
package com.callevex.web.workflow.core.model.enums;

public enum UserTaskType {
    ARTIFICIAL("人工审批"),
    COMPLETE("自动通过"),
    REJECT("自动拒绝");

    private String text;

    UserTaskType(String text) {
        this.text = text;
    }
}
