package com.callevex.web.process.schema.enums;

/**
 * 事件范围
 */
public enum EventScope {

	/**
	 * 流程
	 */
	PROCESS,
	/**
	 * 任务
	 */
	TASK,
	/**
	 * 连线
	 */
	SEQUENCE,;
}
