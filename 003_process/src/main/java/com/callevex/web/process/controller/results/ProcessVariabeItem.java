/*
 * Turns one Camunda historic variable into a flat row of strings for display: its IDs, name, type
 * name, value and creation time. Items are built through of(), which reads each field from the
 * variable and converts the value and the time to text. The setters return this so that of() can
 * chain them.
 */
package com.callevex.web.process.controller.results;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;

import org.camunda.bpm.engine.history.HistoricVariableInstance;

/**
 * 流程变量信息
 */
public class ProcessVariabeItem {
    private String id;

    private String processInstanceId;

    private String executionId;

    private String name;

    private String typeName;

    private String value;

    private String createTime;

    /**
     * Every field is copied from the variable instance. The value is turned into text with
     * Hutool's Convert.toStr, so an Integer 5 becomes "5". The creation time is formatted as
     * yyyy-MM-dd HH:mm:ss.
     */
    public static ProcessVariabeItem of(HistoricVariableInstance variableInstance) {
        ProcessVariabeItem item = new ProcessVariabeItem();
        item.setId(variableInstance.getId())
                .setProcessInstanceId(variableInstance.getProcessInstanceId())
                .setExecutionId(variableInstance.getExecutionId())
                .setName(variableInstance.getName())
                .setTypeName(variableInstance.getTypeName())
                .setValue(Convert.toStr(variableInstance.getValue()))
                .setCreateTime(DateUtil.formatDateTime(variableInstance.getCreateTime()));

        return item;
    }

    public String getId() {
        return id;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getExecutionId() {
        return executionId;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * The value is always text here. typeName keeps the engine's type name, so the client can tell
     * a string "5" from an integer 5.
     */
    public String getValue() {
        return value;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ProcessVariabeItem setId(String id) {
        this.id = id;
        return this;
    }

    public ProcessVariabeItem setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
        return this;
    }

    public ProcessVariabeItem setExecutionId(String executionId) {
        this.executionId = executionId;
        return this;
    }

    public ProcessVariabeItem setName(String name) {
        this.name = name;
        return this;
    }

    public ProcessVariabeItem setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public ProcessVariabeItem setValue(String value) {
        this.value = value;
        return this;
    }

    public ProcessVariabeItem setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }
}
