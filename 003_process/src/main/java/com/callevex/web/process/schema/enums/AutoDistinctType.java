/*
 * Names the three strategies for collapsing duplicate approvers, each with a label; ProcessConfig
 * preselects DISTINCT_INITIATOR.
 */
package com.callevex.web.process.schema.enums;

import java.io.Serializable;

/**
 * 自动处理重复审批人
 */
public enum AutoDistinctType implements Serializable {

	/**
	 * 审批人为发起人
	 */
	DISTINCT_INITIATOR("审批人为发起人"),

	/**
	 * 连续相同审批人
	 */
	DISTINCT_ASSIGNEE("连续相同审批人"),

	/**
	 * 同一审批人在流程中只审批一次
	 */
	DISTINCT_ONE("同一审批人在流程中只审批一次");

	private String text;

	AutoDistinctType(String text) {
		this.text = text;
	}
}
