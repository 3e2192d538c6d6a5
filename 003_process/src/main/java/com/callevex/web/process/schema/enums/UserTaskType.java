/*
 * Lists how a user task is handled, each constant holding a Chinese text label.
 */
package com.callevex.web.process.schema.enums;

/**
 * @project：人员任务类型
 *
 */
public enum UserTaskType {
    
    ARTIFICIAL("人工审批"),
    COMPLETE("自动通过"),
    REJECT("自动拒绝");

    private String text;

    UserTaskType(String text) {
        this.text = text;
    }
}
