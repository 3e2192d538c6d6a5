/*
 * Holds the filters for a process query: a task ID, business key, process code, user ID and form
 * data. It has no validation or logic, and every field stays null until set.
 */
package com.callevex.web.process.controller.params;

import cn.hutool.json.JSONObject;

/**
 * 流程查询参数
 */
public class ProcessQueryParam {

    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 业务主键
     */
    private String businessKey;
    /**
     * 流程编码
     */
    private String processCode;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 表单数据
     */
    private JSONObject formData;

    public String getTaskId() {
        return taskId;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getProcessCode() {
        return processCode;
    }

    public String getUserId() {
        return userId;
    }

    public JSONObject getFormData() {
        return formData;
    }

    /**
     * Each setter returns this, so a query can be built in one chained expression, for example new
     * ProcessQueryParam().setTaskId(id).setUserId(user). Fields that are not set stay null.
     */
    public ProcessQueryParam setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public ProcessQueryParam setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
        return this;
    }

    public ProcessQueryParam setProcessCode(String processCode) {
        this.processCode = processCode;
        return this;
    }

    public ProcessQueryParam setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ProcessQueryParam setFormData(JSONObject formData) {
        this.formData = formData;
        return this;
    }
}
