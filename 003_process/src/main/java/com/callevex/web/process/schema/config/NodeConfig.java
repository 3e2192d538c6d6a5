/*
 * Serializable configuration of one process node: identity, form binding, task handling type,
 * gateway behaviour, rollback and resubmit rules, multi-approver mode, handling of empty
 * approvers, assignee and button settings, visible fields and listeners. historyComments and
 * currentAssigneeNames carry data about past comments and current assignees next to these
 * settings. Most settings start non-null, so a bare instance describes a manually handled node
 * with sequential approval, rollback to the start, auto-completion when no approver exists and the
 * initiator as assignee. Every setter returns this for chaining.
 */
package com.callevex.web.process.schema.config;

import cn.hutool.core.util.StrUtil;

import com.callevex.web.process.controller.results.TaskComment;
import com.callevex.web.process.schema.enums.AssigneeType;
import com.callevex.web.process.schema.enums.ElementType;
import com.callevex.web.process.schema.enums.EmptyApproveType;
import com.callevex.web.process.schema.enums.GateWayRunType;
import com.callevex.web.process.schema.enums.RejectSubmitType;
import com.callevex.web.process.schema.enums.UserTaskBackType;
import com.callevex.web.process.schema.enums.UserTaskMulitApproveType;
import com.callevex.web.process.schema.enums.UserTaskType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 节点配置信息
 *
 */
public class NodeConfig implements Serializable {
    /**
     * 节点id
     */
    private String id;

    /**
     * 显示名称，为空时取图形元素类型的名称
     */
    private String label;

    /**
     * 图形元素类型
     */
    private ElementType type;


    /**
     * 对应的表单CODE
     */
    private String formCode;

    /**
     * 节点处理类型（人工处理、自动处理）
     */
    private UserTaskType userTaskType = UserTaskType.ARTIFICIAL;

    /**
     * 当 type 为Exclusive  /  Parallel  时 才有效
     */
    private GateWayRunType gateWayRunType = GateWayRunType.CHOOSE;


    /**
     * 用户任务节点回退的类型
     */
    private UserTaskBackType userBackType = UserTaskBackType.TO_START;

    /**
     * 指定回退节点id
     */
    private String appointBackNodeId;

    /**
     * 任务退回后的流程提交方式
     */
    private RejectSubmitType rejectSubimitType = RejectSubmitType.NORMAL;

    /**
     * 会签
     * 多个用户要素（负责人、受理人） 同时执行该流程时，每个人节点都是一个独立的任务，委托任务。
     */
    private UserTaskMulitApproveType mulitApproveType = UserTaskMulitApproveType.SEQUENTIAL;

    /**
     * 空审批处理类型
     */
    private EmptyApproveType emptyApproveType = EmptyApproveType.AUTO_COMPLETE;

    /**
     * 如果空审批处理类型为 AUTO_TURN  ，此字段将保存指定用户名称
     */
    private String emptyApproveUserLabels;

    /**
     * 如果空审批处理类型为 AUTO_TURN  ，此字段将保存指定用户ID
     */
    private String emptyApproveUserIds;


    /**
     * 是否允许打印意见
     */
    private boolean enablePrintCommont = true;


    /**
     * 负责人设置
     */
    private AssigneeConfig assigneeConfig = new AssigneeConfig();

    /**
     * 按钮设置
     */
    private ApproveConfig approveConfig = new ApproveConfig();

    /**
     * 字段列表
     */
    private List<FormFieldInfo> fields = new ArrayList<>();

    /**
     * 监听列表
     */
    private List<ListenerInfo> listeners = new ArrayList<>();

    /**
     * Starts as an empty list; setHistoryComments replaces the whole list rather than merging into
     * it.
     */
    private List<TaskComment> historyComments = new ArrayList<>();

    private String currentAssigneeNames;

    /**
     * Falls back to the element type's text when the stored label is null, empty or whitespace.
     * For example, label "  " with type T returns T.getText(), while a blank label with a null
     * type throws NullPointerException.
     */
    public String getLabel() {
        if (StrUtil.isBlank(this.label)) {
            return this.type.getText();
        } else {
            return label;
        }
    }

    /**
     * Delegates to the nested AssigneeConfig and returns null instead of throwing once
     * setAssigneeConfig(null) has removed it; a fresh node returns AssigneeType.INITIATOR.
     */
    public AssigneeType getAssigneeType() {
        if (this.getAssigneeConfig() == null) {
            return null;
        } else {
            return this.getAssigneeConfig().getAssigneeType();
        }
    }

    /**
     * Uses the same null guard as getAssigneeType; with the default nested config this returns
     * ProcessConst.SPEL_INITIATOR.
     */
    public String getAssigneeValue() {
        if (this.getAssigneeConfig() == null) {
            return null;
        } else {
            return this.getAssigneeConfig().getValue();
        }
    }

    public NodeConfig setId(String id) {
        this.id = id;
        return this;
    }

    public NodeConfig setLabel(String label) {
        this.label = label;
        return this;
    }

    public NodeConfig setType(ElementType type) {
        this.type = type;
        return this;
    }

    public NodeConfig setFormCode(String formCode) {
        this.formCode = formCode;
        return this;
    }

    public NodeConfig setUserTaskType(UserTaskType userTaskType) {
        this.userTaskType = userTaskType;
        return this;
    }

    /**
     * Accepts a value for any node type; this class does not check the type before storing or
     * returning it.
     */
    public NodeConfig setGateWayRunType(GateWayRunType gateWayRunType) {
        this.gateWayRunType = gateWayRunType;
        return this;
    }

    public NodeConfig setUserBackType(UserTaskBackType userBackType) {
        this.userBackType = userBackType;
        return this;
    }

    /**
     * Stored independently of userBackType; neither setter checks or clears the other.
     */
    public NodeConfig setAppointBackNodeId(String appointBackNodeId) {
        this.appointBackNodeId = appointBackNodeId;
        return this;
    }

    public NodeConfig setRejectSubimitType(RejectSubmitType rejectSubimitType) {
        this.rejectSubimitType = rejectSubimitType;
        return this;
    }

    public NodeConfig setMulitApproveType(UserTaskMulitApproveType mulitApproveType) {
        this.mulitApproveType = mulitApproveType;
        return this;
    }

    public NodeConfig setEmptyApproveType(EmptyApproveType emptyApproveType) {
        this.emptyApproveType = emptyApproveType;
        return this;
    }

    /**
     * Labels and ids are two separate plain strings; nothing here keeps them aligned or parses
     * them, so whatever list format they use inside is up to the caller.
     */
    public NodeConfig setEmptyApproveUserLabels(String emptyApproveUserLabels) {
        this.emptyApproveUserLabels = emptyApproveUserLabels;
        return this;
    }

    public NodeConfig setEmptyApproveUserIds(String emptyApproveUserIds) {
        this.emptyApproveUserIds = emptyApproveUserIds;
        return this;
    }

    public NodeConfig setEnablePrintCommont(boolean enablePrintCommont) {
        this.enablePrintCommont = enablePrintCommont;
        return this;
    }

    /**
     * null is accepted; getAssigneeType and getAssigneeValue then return null, and
     * getAssigneeConfig returns null too.
     */
    public NodeConfig setAssigneeConfig(AssigneeConfig assigneeConfig) {
        this.assigneeConfig = assigneeConfig;
        return this;
    }

    /**
     * No getter here guards this one against null, so after setApproveConfig(null),
     * getApproveConfig returns null directly.
     */
    public NodeConfig setApproveConfig(ApproveConfig approveConfig) {
        this.approveConfig = approveConfig;
        return this;
    }

    /**
     * The fields, listeners and historyComments setters store the list reference they receive,
     * replacing the default empty list, so later changes to the passed list show through the
     * getters.
     */
    public NodeConfig setFields(List<FormFieldInfo> fields) {
        this.fields = fields;
        return this;
    }

    public NodeConfig setListeners(List<ListenerInfo> listeners) {
        this.listeners = listeners;
        return this;
    }

    public NodeConfig setHistoryComments(List<TaskComment> historyComments) {
        this.historyComments = historyComments;
        return this;
    }

    public NodeConfig setCurrentAssigneeNames(String currentAssigneeNames) {
        this.currentAssigneeNames = currentAssigneeNames;
        return this;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the raw type with no fallback; getLabel is the only method here that derives a value
     * from it.
     */
    public ElementType getType() {
        return type;
    }

    public String getFormCode() {
        return formCode;
    }

    public UserTaskType getUserTaskType() {
        return userTaskType;
    }

    public GateWayRunType getGateWayRunType() {
        return gateWayRunType;
    }

    public UserTaskBackType getUserBackType() {
        return userBackType;
    }

    public String getAppointBackNodeId() {
        return appointBackNodeId;
    }

    public RejectSubmitType getRejectSubimitType() {
        return rejectSubimitType;
    }

    public UserTaskMulitApproveType getMulitApproveType() {
        return mulitApproveType;
    }

    public EmptyApproveType getEmptyApproveType() {
        return emptyApproveType;
    }

    public String getEmptyApproveUserLabels() {
        return emptyApproveUserLabels;
    }

    public String getEmptyApproveUserIds() {
        return emptyApproveUserIds;
    }

    public boolean isEnablePrintCommont() {
        return enablePrintCommont;
    }

    /**
     * Returns the live nested object, so a change made through it, such as setValue, alters what
     * getAssigneeValue returns for this node.
     */
    public AssigneeConfig getAssigneeConfig() {
        return assigneeConfig;
    }

    public ApproveConfig getApproveConfig() {
        return approveConfig;
    }

    public List<FormFieldInfo> getFields() {
        return fields;
    }

    public List<ListenerInfo> getListeners() {
        return listeners;
    }

    /**
     * Returned by reference, so adding to it changes this node's stored history.
     */
    public List<TaskComment> getHistoryComments() {
        return historyComments;
    }

    public String getCurrentAssigneeNames() {
        return currentAssigneeNames;
    }
}
