/*
 * Names how a connecting line's condition is written: SQL, a form field or Java.
 */
package com.callevex.web.process.schema.enums;

/**
 * 连线条件类型
 */
public enum EdgeConditionType {

	/**
	 * sql条件
	 */
	SQL("sql条件"),
	/**
	 * 字段条件
	 */
	FIELD("字段条件"),
	/**
	 * JAVA条件
	 */
	JAVA("java条件");


	private String text;

	EdgeConditionType(String text) {
		this.text = text;
	}
}
