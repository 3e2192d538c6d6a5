/*
 * Lists diagram element kinds with labels and groups them into user tasks and gateways.
 */
package com.callevex.web.process.schema.enums;

public enum ElementType {
	Text("文字标签"),
	StartEvent("开始"),
	EndEvent("结束"),
	StartTask("发起节点"),
	UserTask("用户任务"),
	ExclusiveGateway("排他网关"),
	ParallelGateway("并行网关"),
	InclusiveGateway("包含网关"),
	SequenceFlow("连线");

	private String text;

	ElementType(String text) {
		this.text = text;
	}

	public boolean isUserTask() {
		// Returns true for StartTask as well as UserTask.
		return this == UserTask || this == StartTask;
	}

	public boolean isGateWay() {
		return this == ExclusiveGateway || this == ParallelGateway || this == InclusiveGateway;
	}

	/**
	 * A node counts as the start task only when its id is exactly "StartTask"; null gives false.
	 */
	public static boolean isStartTask(String nodeId) {
		return StartTask.name().equals(nodeId);
	}

	public String getText() {
		return text;
	}
}
