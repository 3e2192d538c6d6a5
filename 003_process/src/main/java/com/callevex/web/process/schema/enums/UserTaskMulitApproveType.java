/*
 * Lists how a user task with several approvers is approved, each constant holding a Chinese text
 * label.
 */
package com.callevex.web.process.schema.enums;

/**
 * @project：人员任务多实例审批类型
 *
 */
public enum UserTaskMulitApproveType {

    SEQUENTIAL("依次审批"),
    COUNTERSIGN("会签(需所有人同意)"),
    ORSIGN("或签(一名审批人同意或拒绝即可)");
    private String text;

    UserTaskMulitApproveType(String text) {
        this.text = text;
    }
}
