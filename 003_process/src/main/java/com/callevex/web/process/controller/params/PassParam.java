/*
 * Request body for passing a task. It carries the task to complete, an optional comment and form
 * data, a sequence ID and a list of assignees, and has plain getters and setters with no logic of
 * its own.
 */
package com.callevex.web.process.controller.params;

import com.alibaba.fastjson2.JSONObject;

import java.util.List;

import jakarta.validation.constraints.NotBlank;

public class PassParam {

    /**
     * taskId is the only checked field. When the object is validated, Bean Validation rejects a
     * null, empty or whitespace-only value.
     */
    @NotBlank(message = "任务ID不能为空")
    private String taskId;

    private String comment;

    private JSONObject formData;

    private String seqId;

    private List<String> assigneeList;

    public String getTaskId() {
        return taskId;
    }

    public String getComment() {
        return comment;
    }

    public JSONObject getFormData() {
        return formData;
    }

    public String getSeqId() {
        return seqId;
    }

    public List<String> getAssigneeList() {
        return assigneeList;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFormData(JSONObject formData) {
        this.formData = formData;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setAssigneeList(List<String> assigneeList) {
        this.assigneeList = assigneeList;
    }
}
