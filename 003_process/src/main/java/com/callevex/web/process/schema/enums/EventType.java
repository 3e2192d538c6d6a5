/*
 * Catalogues the listener events a process can fire, pairing each with a label, a lowercase event
 * name, a custom flag, the ListenerType that handles it and the scopes it applies to. The scope
 * predicates and the static lookups all read these fixed arrays and names, so a caller can resolve
 * an incoming event string with getByEvent and then ask which scopes it belongs to.
 */
package com.callevex.web.process.schema.enums;

import cn.hutool.core.util.ArrayUtil;

import java.io.Serializable;

/**
 * 事件类型
 */
public enum EventType implements Serializable {

	/**
	 * START and END apply at process and task scope, TAKE at task and sequence scope; all three
	 * are execution-listener events.
	 */
	START("开始", "start", false, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS, EventScope.TASK}),
	END("结束", "end", false, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS, EventScope.TASK}),
	TAKE("到达", "take", false, ListenerType.EXECUTION, new EventScope[]{EventScope.TASK, EventScope.SEQUENCE}),
	/**
	 * CREATE through TIMEOUT are node-listener events limited to task scope.
	 */
	CREATE("创建", "create", false, ListenerType.NODE, new EventScope[]{EventScope.TASK}),
	ASSIGNMENT("分配", "assignment", false, ListenerType.NODE, new EventScope[]{EventScope.TASK}),
	COMPLETE("完成", "complete", false, ListenerType.NODE, new EventScope[]{EventScope.TASK}),
	UPDATE("更新", "update", false, ListenerType.NODE, new EventScope[]{EventScope.TASK}),
	DELETE("删除", "delete", false, ListenerType.NODE, new EventScope[]{EventScope.TASK}),
	TIMEOUT("超时", "timeout", false, ListenerType.NODE, new EventScope[]{EventScope.TASK}),
	/**
	 * The four PROCESS_ events are the only ones flagged custom, and each applies only at process
	 * scope.
	 */
	PROCESS_REJECT("流程被拒绝", "process_reject", true, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS}),
	PROCESS_CLOSE("流程被终止", "process_close", true, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS}),
	PROCESS_REVOKE("流程被撤回", "process_revoke", true, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS}),
	PROCESS_DELETE("流程被删除", "process_delete", true, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS});

	private String text;

	/**
	 * 事件名
	 */
	private String event;

	/**
	 * 是否为自定义事件
	 */
	private boolean custom;

	private ListenerType listenerType;

	/**
	 * 事件作用的范围
	 */
	private EventScope[] eventScopes;

	EventType(String text, String event, boolean custom, ListenerType listenerType, EventScope[] eventScopes) {
		this.text = text;
		this.event = event;
		this.custom = custom;
		this.listenerType = listenerType;
		this.eventScopes = eventScopes;
	}

	/**
	 * 是否有流程范围
	 */
	public boolean isProcessEvent() {
		// ArrayUtil.contains scans the scope array; for TAKE this returns false, since its scopes
		// are TASK and SEQUENCE.
		return ArrayUtil.contains(eventScopes, EventScope.PROCESS);
	}

	/**
	 * 是否有任务范围
	 */
	public boolean isTaskEvent() {
		return ArrayUtil.contains(eventScopes, EventScope.TASK);
	}

	/**
	 * 是否有连线范围
	 */
	public boolean isSequenceEvent() {
		return ArrayUtil.contains(eventScopes, EventScope.SEQUENCE);
	}

	/**
	 * Linear scan matching the exact, case-sensitive event name; "start" returns START, while
	 * "Start", null or an unknown name returns null.
	 */
	public static EventType getByEvent(String event) {
		for (EventType value : EventType.values()) {
			if (value.event.equals(event)) {
				return value;
			}
		}
		return null;
	}


	/**
	 * These helpers call equals on the constant's own name, so a null argument returns false
	 * instead of throwing.
	 */
	public static boolean isStart(String event) {
		return START.event.equals(event);
	}

	public static boolean isEnd(String event) {
		return END.event.equals(event);
	}

	public static boolean isTake(String event) {
		return TAKE.event.equals(event);
	}

	public static boolean isCreate(String event) {
		return CREATE.event.equals(event);
	}


	public String getText() {
		return text;
	}

	public String getEvent() {
		return event;
	}

	public boolean isCustom() {
		return custom;
	}

	public ListenerType getListenerType() {
		return listenerType;
	}

	public EventScope[] getEventScopes() {
		return eventScopes;
	}
}
