/*
 * Actions taken on a task, from saving and submitting through approval, rejection, transfer and
 * auto-completion.
 */
package com.callevex.web.process.schema.enums;

/**
 * 操作类型
 */
public enum OperateType {

	SAVE("保存"),
	SUBMIT("提交"),
	PASS("同意"),
	REJECT("拒绝"),
	BACK("退回"),
	JUMP("跳转"),
	TURN("转办"),
	ADD_SIGN("加签"),
	AUTO_COMPLETE("自动完成"),
	;

	private String text;

	OperateType(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
