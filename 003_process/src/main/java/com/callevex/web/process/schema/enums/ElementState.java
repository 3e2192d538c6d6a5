/*
 * States a diagram node can be in, each with a label.
 */
package com.callevex.web.process.schema.enums;

/**
 * 节点状态
 */
public enum ElementState {

	/**
	 * 未运行
	 */
	None("未运行"),
	/**
	 * 运行中
	 */
	Active("运行中"),
	/**
	 * 已完成
	 */
	Finish("已完成"),
	/**
	 * 已拒绝
	 */
	Reject("已拒绝");

	private String text;

	ElementState(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Returns the constant's name, so Active yields "Active".
	 */
	public String getValue() {
		return name();
	}
}
