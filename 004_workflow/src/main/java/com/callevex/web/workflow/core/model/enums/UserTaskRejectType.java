/*
 * Where a rejection can send the process: start node, user's choice, a set node, or automatic end.
 */
package com.callevex.web.workflow.core.model.enums;

/**
 * 实例节点驳回方式
 */
public enum UserTaskRejectType {
    TO_START("开始节点"),
    USER_SELECT("用户选择"),
    TO_APPOINT("指定节点"),
    AUTO_END("自动结束"),
    ;

    private String text;

    UserTaskRejectType(String text) {
        this.text = text;
    }
}
