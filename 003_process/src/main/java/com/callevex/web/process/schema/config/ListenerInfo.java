/*
 * Serializable listener entry that pairs an event type with a Java class name.
 */
package com.callevex.web.process.schema.config;

import cn.hutool.core.util.StrUtil;

import com.callevex.web.process.schema.enums.EventType;

import java.io.Serializable;

/**
 * 监听类
 *
 */
public class ListenerInfo implements Serializable {
    /**
     * Treated as empty when the class name is null, empty or whitespace only, or when no event
     * type is set; a usable entry needs both parts.
     */
    public boolean isEmpty() {
        return StrUtil.isBlank(javaClass) || type == null;
    }

    /**
     * 类型
     */
    private EventType type;
    /**
     * java类名
     */
    private String javaClass;

    public ListenerInfo setType(EventType type) {
        this.type = type;
        return this;
    }

    public ListenerInfo setJavaClass(String javaClass) {
        this.javaClass = javaClass;
        return this;
    }

    public EventType getType() {
        return type;
    }

    public String getJavaClass() {
        return javaClass;
    }
}
