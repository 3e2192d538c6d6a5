/*
 * Result object describing one process instance for display: its form code, state, current node,
 * instance ID, the process schema and the task comments made along the way. Every setter returns
 * this, so a caller can fill it in one chained expression.
 */
package com.callevex.web.process.controller.results;

import com.callevex.web.process.schema.ProcessSchema;
import com.callevex.web.process.schema.enums.ElementState;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程详情
 */
public class ProcessDetail {

    /**
     * formCode, state, currentNodeId, processInstId and schema have no default and stay null until
     * a caller sets them.
     */
    private String formCode;

    private ElementState state;
    /**
     * 当前节点ID
     */
    private String currentNodeId;

    /**
     * 流程实例ID
     */
    private String processInstId;

    /**
     * 流程结构描述信息
     */
    private ProcessSchema schema;

    /**
     * 流程意见
     */
    private List<TaskComment> comments = new ArrayList<>();

    public String getFormCode() {
        return formCode;
    }

    public ElementState getState() {
        return state;
    }

    public String getCurrentNodeId() {
        return currentNodeId;
    }

    public String getProcessInstId() {
        return processInstId;
    }

    public ProcessSchema getSchema() {
        return schema;
    }

    public List<TaskComment> getComments() {
        return comments;
    }

    public ProcessDetail setFormCode(String formCode) {
        this.formCode = formCode;
        return this;
    }

    public ProcessDetail setState(ElementState state) {
        this.state = state;
        return this;
    }

    public ProcessDetail setCurrentNodeId(String currentNodeId) {
        this.currentNodeId = currentNodeId;
        return this;
    }

    public ProcessDetail setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
        return this;
    }

    public ProcessDetail setSchema(ProcessSchema schema) {
        this.schema = schema;
        return this;
    }

    /**
     * Replaces the whole comment list. The default is an empty list, so comments stays non-null
     * unless null is passed here.
     */
    public ProcessDetail setComments(List<TaskComment> comments) {
        this.comments = comments;
        return this;
    }
}
