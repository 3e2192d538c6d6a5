/*
 * Per-field access mode in a form: editable, read-only or hidden, with labels.
 */
package com.callevex.web.process.schema.enums;

/**
 * 字段编辑方式
 */
public enum FieldEditType {

	/**
	 * 可编辑
	 */
	EDIT("可编辑"),
	/**
	 * 只读
	 */
	READONLY("只读"),
	/**
	 * 隐藏
	 */
	HIDDEN("隐藏");

	private String text;

	FieldEditType(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
