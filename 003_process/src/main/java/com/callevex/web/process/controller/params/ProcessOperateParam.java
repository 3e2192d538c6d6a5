/*
 * Carries one workflow operation from the client, such as submit, pass, back or jump, together
 * with the process, instance, task and form data it targets. clean() is meant to run after binding
 * and before the values are used. It always drops the client's user ID and, depending on the
 * operation, clears the field that operation does not use. getComment() replaces a blank comment
 * with a fixed default, so callers of it never see null.
 */
package com.callevex.web.process.controller.params;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;

import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.schema.enums.OperateType;

import java.util.List;

/**
 * 流程操作参数
 */
public class ProcessOperateParam {

    /**
     * 操作类型
     */
    private OperateType operate;
    /**
     * 流程编码
     */
    private String processCode;
    /**
     * 业务主键
     */
    private String businessKey;
    /**
     * 流程实例ID
     */
    private String processInstId;
    /**
     * 任务ID
     */
    private String taskId;
    /**
     *  表单数据
     */
    private JSONObject formData;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 意见
     */
    private String comment;
    /**
     * 顺序ID
     */
    private String seqId;
    /**
     * 选择的分支
     */
    private List<String> branches;
    /**
     * 选择的指派人
     */
    private List<String> appointAssignees;
    /**
     * 目标节点ID
     */
    private String targetNodeId;

    /**
     * 根据操作类别清空对应的的参数，防止客户端错误传参
     */
    public void clean() {
        // 操作人总是当前登录用户,不取客户端传入的用户ID
        userId = null;
        // operate must be set before clean() is called, because a switch on a null enum throws
        // NullPointerException. Operations other than the four listed keep all their fields.
        switch (operate) {
            case SUBMIT:
            // SUBMIT falls through to PASS, so both clear targetNodeId and keep seqId.
            case PASS:
                // 提交和通过操作不需要目标节点ID
                targetNodeId = null;
                break;
            case BACK:
            // BACK falls through to JUMP, so both keep targetNodeId and clear seqId. For example,
            // a BACK request that arrives with both seqId and targetNodeId set leaves with only
            // targetNodeId.
            case JUMP:
                // 打回和跳转操作不需要顺序ID
                seqId = null;
                break;
            default:
                // 默认情况下不做处理
        }
    }

    public String getComment() {
        // Hutool treats null, empty and whitespace-only comments as blank, and those come back as
        // ProcessConst.EMPTY_COMMENT. The stored field itself is not changed.
        return StrUtil.blankToDefault(comment, ProcessConst.EMPTY_COMMENT);
    }

    public OperateType getOperate() {
        return operate;
    }

    public String getProcessCode() {
        return processCode;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getProcessInstId() {
        return processInstId;
    }

    public String getTaskId() {
        return taskId;
    }

    public JSONObject getFormData() {
        return formData;
    }

    public String getUserId() {
        return userId;
    }

    public String getSeqId() {
        return seqId;
    }

    public List<String> getBranches() {
        return branches;
    }

    public List<String> getAppointAssignees() {
        return appointAssignees;
    }

    public String getTargetNodeId() {
        return targetNodeId;
    }

    public void setOperate(OperateType operate) {
        this.operate = operate;
    }

    public void setProcessCode(String processCode) {
        this.processCode = processCode;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public void setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setFormData(JSONObject formData) {
        this.formData = formData;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setBranches(List<String> branches) {
        this.branches = branches;
    }

    public void setAppointAssignees(List<String> appointAssignees) {
        this.appointAssignees = appointAssignees;
    }

    public void setTargetNodeId(String targetNodeId) {
        this.targetNodeId = targetNodeId;
    }
}
