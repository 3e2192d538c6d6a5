package com.callevex.web.workflow.core.model.enums;

/**
 * 事件应用范围
 * 用于确定该事件能够作用的节点类型
 */
public enum EventScope {
    /**流程节点*/
    PROCESS,
    /**任务节点*/
    TASK,
    /**路由节点*/
    SEQUENCE;

}
