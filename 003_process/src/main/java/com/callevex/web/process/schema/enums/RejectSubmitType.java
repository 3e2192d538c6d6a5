/*
 * After rejection, resubmission either reruns the flow or goes to the node before sending back.
 */
package com.callevex.web.process.schema.enums;

/**
 * 拒绝后提交类型
 */
public enum RejectSubmitType {

	NORMAL("重走流程"),
	SUBMIT_REJECT("提交到退回前节点");

	private String text;

	RejectSubmitType(String text) {
		this.text = text;
	}
}
