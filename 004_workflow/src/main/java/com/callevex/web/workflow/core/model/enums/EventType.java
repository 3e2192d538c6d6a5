/*
 * Lists every event a listener can observe and ties each one to its key string, a custom flag, the
 * listener type that receives it and the scopes (process, task, sequence flow) where it may fire.
 * The is*Event checks test membership in the scope array, so a constant with several scopes
 * answers true to more than one of them. getByEvent maps a stored key string back to its constant.
 */
package com.callevex.web.workflow.core.model.enums;

import cn.hutool.core.util.ArrayUtil;

public enum EventType {
    /**节点事件*/
    START("开始", "start", false, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS, EventScope.TASK}),
    END("结束", "end", false, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS, EventScope.TASK}),
    TAKE("到达", "take", false, ListenerType.EXECUTION, new EventScope[]{EventScope.TASK, EventScope.SEQUENCE}),
    CREATE("创建", "create",false, ListenerType.NODE, new EventScope[]{EventScope.TASK}),
    ASSIGNMENT("分配", "assignment", false, ListenerType.NODE,  new EventScope[]{EventScope.TASK}),
    COMPLETE("完成", "complete",false, ListenerType.NODE, new EventScope[]{EventScope.TASK}),
    UPDATE("更新", "update",false, ListenerType.NODE, new EventScope[]{EventScope.TASK}),
    DELETE("删除", "delete",false, ListenerType.NODE, new EventScope[]{EventScope.TASK}),
    TIMEOUT("超时", "timeout",false, ListenerType.NODE, new EventScope[]{EventScope.TASK}),
    /**流程事件*/
    PROCESS_REJECT("流程被拒绝", "process_reject", true, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS}),
    PROCESS_CLOSE("流程被终止", "process_close", true, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS}),
    PROCESS_REVOKE("流程被撤回", "process_revoke", true, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS}),
    PROCESS_DELETE("流程被删除", "process_delete", true, ListenerType.EXECUTION, new EventScope[]{EventScope.PROCESS});

    private String text;
    /**事件名称*/
    private String event;
    /**是否为用户自定义事件,自定义事件为,为目标节点具有该事件时触发.*/
    private boolean custom;
    /**监听器类型*/
    private ListenerType listenerType;
    /**事件所属范围,可多选*/
    private EventScope[] eventScopes;


    EventType(String text, String event, boolean custom, ListenerType listenerType, EventScope[] eventScopes) {
        this.text = text;
        this.event = event;
        this.custom = custom;
        this.listenerType = listenerType;
        this.eventScopes = eventScopes;
    }

    public boolean isProcessEvent(){
        return ArrayUtil.contains(this.eventScopes, EventScope.PROCESS);
    }

    public boolean isTaskEvent(){
        return ArrayUtil.contains(this.eventScopes, EventScope.TASK);
    }

    public boolean isSequenceEvent(){
        return ArrayUtil.contains(this.eventScopes, EventScope.SEQUENCE);
    }

    /**
     * Linear scan over values(), matching case-sensitively, so "Start" finds nothing. An unknown
     * key or null returns null, because no constant has a null event and equals(null) is false.
     */
    public static EventType getByEvent(String event) {
        for (EventType eventType : EventType.values()) {
            if (eventType.getEvent().equals(event)) {
                return eventType;
            }
        }
        return null;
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
