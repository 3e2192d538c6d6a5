/*
 * Request body for starting a process. It names the process by code, ties it to a business key,
 * and carries optional form data, initiator, sequence ID, comment and assignee list, with plain
 * accessors and no logic.
 */
package com.callevex.web.process.controller.params;

import cn.hutool.json.JSONObject;

import java.util.List;

import jakarta.validation.constraints.NotBlank;

public class StartParam {
    /**
     * processCode and bussinessKey are the only validated fields. Both must be non-blank when Bean
     * Validation runs, and every other field may be null.
     */
    @NotBlank(message = "流程编码不能为空")
    private String processCode;

    @NotBlank(message = "业务主键不能为空")
    private String bussinessKey;

    private JSONObject formData;

    private String initiator;

    private String seqId;

    private String comment;

    /**
     * The assignee list is stored as given, and nothing here checks whether it is null, empty or
     * has duplicates.
     */
    private List<String> assigneeList;

    public String getProcessCode() {
        return processCode;
    }

    public String getBussinessKey() {
        return bussinessKey;
    }

    public JSONObject getFormData() {
        return formData;
    }

    public String getInitiator() {
        return initiator;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getComment() {
        return comment;
    }

    public List<String> getAssigneeList() {
        return assigneeList;
    }

    public void setProcessCode(String processCode) {
        this.processCode = processCode;
    }

    public void setBussinessKey(String bussinessKey) {
        this.bussinessKey = bussinessKey;
    }

    public void setFormData(JSONObject formData) {
        this.formData = formData;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAssigneeList(List<String> assigneeList) {
        this.assigneeList = assigneeList;
    }
}
