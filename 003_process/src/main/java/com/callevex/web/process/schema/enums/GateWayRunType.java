/*
 * Whether a gateway picks its branch by evaluating conditions or by manual choice.
 */
package com.callevex.web.process.schema.enums;

/**
 * 网关运行类型
 */
public enum GateWayRunType {

	CONDITION("条件判断"),
	CHOOSE("手动选择"),;

	private String text;

	GateWayRunType(String text) {
		this.text = text;
	}
}
