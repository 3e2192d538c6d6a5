/*
 * Two listener kinds whose labels getText returns; EventType gives every event exactly one of
 * them.
 */
package com.callevex.web.workflow.core.model.enums;

/**
 * 监听器类型
 */
public enum ListenerType {
    /**执行监听,监听项:{操作名称:流转名称}*/
    EXECUTION("执行监听"),
    /**节点监听,监听项:{操作名称:}*/
    NODE("节点监听");

    private String text;

    ListenerType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
