/*
 * Notification channels, SMS, email or in-system message, each holding a Chinese label.
 */
package com.callevex.web.process.schema.enums;

import java.io.Serializable;

public enum NoticeType implements Serializable {

	MESSAGE("短信通知"),
	EMAIL("邮件通知"),
	SYSTEM("系统通知");

	private String text;

	NoticeType(String text) {
		this.text = text;
	}
}
