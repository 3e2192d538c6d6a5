/*
 * Outcomes for a task with no approver, each label fixed once through the constructor.
 */
package com.callevex.web.workflow.core.model.enums;

/**
 * 审批人为空时
 */
public enum EmptyApproveType {
    /**自动通过*/
    AUTO_COMPLETE("自动通过"),
    /**自动转交给指定人*/
    AUTO_TURN("自动转交给指定人");

    private String text;

    EmptyApproveType(String text) {
        this.text = text;
    }
}
