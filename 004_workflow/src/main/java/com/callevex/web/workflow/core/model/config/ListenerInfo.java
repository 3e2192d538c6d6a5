/*
 * Pairs an event type with a Java class name, the entry type held by the node, edge and flow
 * listener lists.
 */
package com.callevex.web.workflow.core.model.config;

import com.callevex.web.workflow.core.model.enums.EventType;

/**
 * 监听配置信息
 */
public class ListenerInfo {
    private EventType type;
    /**
     * Stored as a plain string, and nothing here checks that the class exists.
     */
    private String javaClass;

    public ListenerInfo setType(final EventType type) {
        this.type = type;
        return this;
    }

    public ListenerInfo setJavaClass(final String javaClass) {
        this.javaClass = javaClass;
        return this;
    }

    public EventType getType() {
        return this.type;
    }

    public String getJavaClass() {
        return this.javaClass;
    }
}
