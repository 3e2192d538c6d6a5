/*
 * Lists the sources an approver can be resolved from, each paired with a Chinese label exposed
 * through the Lombok-generated getText.
 */
package com.callevex.web.process.schema.enums;

import lombok.Getter;

/**
 * 审批人类型
 */
@Getter
public enum AssigneeType {

	ORG("单位"),
	DEPT("部门"),
	ROLE("角色"),
	POSITION("岗位"),
	USER("用户"),
	DEPT_LEADER("部门主管"),
	SUPERVISOR("上级主管"),
	FORM_USER("表单内的人"),
	FORM_USER_DEPT_LEADER("表单内人的部门主管"),
	FORM_USER_SUPERVISOR("表单内人的上级主管"),
	INITIATOR("发起人"),
	SQL("SQL脚本"),
	JAVA("自定义接口");

	private String text;

	AssigneeType(String text) {
		this.text = text;
	}
}
