/*
 * Splits listeners into execution and node kinds; EventType assigns one to each event.
 */
package com.callevex.web.process.schema.enums;

/**
 * 监听类型
 */
public enum ListenerType {
	EXECUTION("执行监听"),
	NODE("节点监听");

	private String text;

	ListenerType(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
