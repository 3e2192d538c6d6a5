/*
 * How a task sent back is resubmitted: rerun the normal path, or jump straight back to the node it
 * was returned from.
 */
package com.callevex.web.workflow.core.model.enums;

public enum RejectSubmitType {
    /**任务走常规流程,进入下一节点领取任务*/
    NORMAL("重走流程"),
    /**任务提交至驳回前任务*/
    SUBMIT_REJECT("提交到退回前节点");

    private String text;

    RejectSubmitType(String text) {
        this.text = text;
    }
}
