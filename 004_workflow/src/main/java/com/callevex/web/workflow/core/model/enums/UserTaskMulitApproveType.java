/*
 * How a task with several approvers settles: each approver in turn, all must agree, or any single
 * answer decides.
 */
package com.callevex.web.workflow.core.model.enums;

public enum UserTaskMulitApproveType {
    /**任务按顺序进行审批,直到最后一名审批完成才自动往下流转*/
    SEQUENTIAL("依次审批"),
    /**任务需所有人都同意,则通过*/
    COUNTERSIGN("会签(需所有人同意)"),
    /**一名审批人同意或拒绝即可*/
    ORSIGN("或签(一名审批人同意或拒绝即可)"),

    ;

    private String text;

    UserTaskMulitApproveType(String text) {
        this.text = text;
    }
}
