/*
 * Chooses whether actions render as one merged button or a button group.
 */
package com.callevex.web.process.schema.enums;

public enum ButtonShowType {

	ONE("合并成一个按钮"), GROUP("并列为一个按钮组展示");

	private String text;

	ButtonShowType(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
