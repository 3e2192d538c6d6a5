/*
 * Collects the settings of one flow node: identity, shape, task type, reject and resubmit
 * handling, multi-approver and empty-approver handling, assignee, buttons, bound form and
 * listeners. Each nested object and list starts non-null, so a new node can be read or appended to
 * at once, and its assignee already points at the initiator through AssigneeConfig's defaults.
 * Setters return the instance, so a node can be built in one chained expression.
 */
package com.callevex.web.workflow.core.model.config;

import com.callevex.web.workflow.core.model.enums.CellShape;
import com.callevex.web.workflow.core.model.enums.EmptyApproveType;
import com.callevex.web.workflow.core.model.enums.RejectSubmitType;
import com.callevex.web.workflow.core.model.enums.UserTaskMulitApproveType;
import com.callevex.web.workflow.core.model.enums.UserTaskRejectType;
import com.callevex.web.workflow.core.model.enums.UserTaskType;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程节点属性配置
 */

public class NodeConfig {
     /**
     * 节点ID
     */
    private String id;
    /**
     * 名称
     */
    private String label;
    /**
     * 欲绘制的形状
     */
    private CellShape type;
    /**
     * 任务类型
     *
     * @see UserTaskType
     */
    private UserTaskType userTaskType = UserTaskType.ARTIFICIAL;
    /**
     * 退回类型
     *
     * @see UserTaskRejectType
     */
    private UserTaskRejectType userTaskRejectType = UserTaskRejectType.TO_START;
    /**
     * 退回及退签后重新提交处理类型
     */
    private RejectSubmitType rejectSubimitType = RejectSubmitType.NORMAL;
    /**
     * 串并行类型
     *
     * @see UserTaskMulitApproveType
     */
    private UserTaskMulitApproveType mulitApproveType = UserTaskMulitApproveType.SEQUENTIAL;
    /**
     * 空审批处理类型
     *
     * @see EmptyApproveType
     */
    private EmptyApproveType emptyApproveType = EmptyApproveType.AUTO_COMPLETE;
    /**
     * 是否允许打印意见
     */
    private boolean enablePrintCommont = true;
    /**
     * 指定用户信息
     */
    private AssigneeConfig assigneeConfig = new AssigneeConfig();
    /**
     * 按钮列表
     */
    private List<ButtonInfo> buttons = new ArrayList<>();
    /**
     * 绑定表单
     */
    private FormConfig formConfig = new FormConfig();
    /**
     * 监听配置
     */
    private List<ListenerInfo> listeners = new ArrayList<>();

    public NodeConfig setId(final String id) {
        this.id = id;
        return this;
    }

    public NodeConfig setLabel(final String label) {
        this.label = label;
        return this;
    }

    public NodeConfig setType(final CellShape type) {
        this.type = type;
        return this;
    }

    public NodeConfig setUserTaskType(final UserTaskType userTaskType) {
        this.userTaskType = userTaskType;
        return this;
    }

    /**
     * Without a call here the node keeps TO_START as its reject type.
     */
    public NodeConfig setUserTaskRejectType(final UserTaskRejectType userTaskRejectType) {
        this.userTaskRejectType = userTaskRejectType;
        return this;
    }

    /**
     * The node keeps NORMAL when this is never called.
     */
    public NodeConfig setRejectSubimitType(final RejectSubmitType rejectSubimitType) {
        this.rejectSubimitType = rejectSubimitType;
        return this;
    }

    /**
     * The node keeps SEQUENTIAL when this is never called.
     */
    public NodeConfig setMulitApproveType(final UserTaskMulitApproveType mulitApproveType) {
        this.mulitApproveType = mulitApproveType;
        return this;
    }

    /**
     * The node keeps AUTO_COMPLETE when this is never called.
     */
    public NodeConfig setEmptyApproveType(final EmptyApproveType emptyApproveType) {
        this.emptyApproveType = emptyApproveType;
        return this;
    }

    /**
     * Starts true through the field initializer, not the false a bare primitive would get.
     */
    public NodeConfig setEnablePrintCommont(final boolean enablePrintCommont) {
        this.enablePrintCommont = enablePrintCommont;
        return this;
    }

    /**
     * Replacing the assignee drops the initiator default, and passing null leaves
     * getAssigneeConfig returning null.
     */
    public NodeConfig setAssigneeConfig(final AssigneeConfig assigneeConfig) {
        this.assigneeConfig = assigneeConfig;
        return this;
    }

    /**
     * Replaces the list and does not merge it; passing null undoes the empty default, and calling
     * add on getButtons would then throw NullPointerException.
     */
    public NodeConfig setButtons(final List<ButtonInfo> buttons) {
        this.buttons = buttons;
        return this;
    }

    /**
     * The default FormConfig has a null form code and null fields, so a node with no form set
     * still returns a non-null object whose contents are empty.
     */
    public NodeConfig setFormConfig(final FormConfig formConfig) {
        this.formConfig = formConfig;
        return this;
    }

    /**
     * Same rule as setButtons: the list is stored as given, including null.
     */
    public NodeConfig setListeners(final List<ListenerInfo> listeners) {
        this.listeners = listeners;
        return this;
    }

    public String getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    public CellShape getType() {
        return this.type;
    }

    /**
     * Returns ARTIFICIAL unless setUserTaskType was called.
     */
    public UserTaskType getUserTaskType() {
        return this.userTaskType;
    }

    public UserTaskRejectType getUserTaskRejectType() {
        return this.userTaskRejectType;
    }

    public RejectSubmitType getRejectSubimitType() {
        return this.rejectSubimitType;
    }

    public UserTaskMulitApproveType getMulitApproveType() {
        return this.mulitApproveType;
    }

    public EmptyApproveType getEmptyApproveType() {
        return this.emptyApproveType;
    }

    public boolean isEnablePrintCommont() {
        return this.enablePrintCommont;
    }

    public AssigneeConfig getAssigneeConfig() {
        return this.assigneeConfig;
    }

    /**
     * Returns the stored list itself, so adding to it changes this node's buttons.
     */
    public List<ButtonInfo> getButtons() {
        return this.buttons;
    }

    public FormConfig getFormConfig() {
        return this.formConfig;
    }

    /**
     * Returns the stored list itself, so edits through it change this node directly.
     */
    public List<ListenerInfo> getListeners() {
        return this.listeners;
    }
}
