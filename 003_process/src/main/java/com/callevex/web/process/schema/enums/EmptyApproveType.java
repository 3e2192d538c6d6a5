/*
 * Choices for a node with no approver: pass automatically or hand it to a set person.
 */
package com.callevex.web.process.schema.enums;

public enum EmptyApproveType {

	AUTO_COMPLETE("自动通过"),
	AUTO_TURN("自动转交给指定人");

	private String text;

	EmptyApproveType(String text) {
		this.text = text;
	}
}
