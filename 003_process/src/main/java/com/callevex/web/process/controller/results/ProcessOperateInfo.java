/*
 * Tells the client what it may do on one task. It records which process, instance, task, business
 * key and node the task belongs to, how the buttons are shown and labelled, and the operations
 * available. It also holds the branches and nodes to choose from, whether a comment is required,
 * whether next-step information is shown, and a list of comment texts. Every setter returns this
 * for chaining, and branches can also be built one at a time through addBranch.
 */
package com.callevex.web.process.controller.results;

import com.callevex.web.core.pojo.SelectOption;
import com.callevex.web.process.schema.enums.ButtonShowType;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程操作信息
 */
public class ProcessOperateInfo {

    /**
     * 流程编码
     */
    private String processCode;
    /**
     * 流程实例ID
     */
    private String processInstId;
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 业务主键
     */
    private String businessKey;
    /**
     * 当前节点ID
     */
    private String currentNodeId;
    /**
     * 按钮展示类型
     */
    private ButtonShowType buttonShowType;
    /**
     * 按钮标签
     */
    private String buttonLabel;
    /**
     * 操作项目列表
     */
    private List<ProcessOperateItem> operateItems;
    /**
     * 分支列表
     */
    private List<SelectOption> branches;
    /**
     * 意见是否必填
     */
    private boolean commentRequired;
    /**
     * 是否显示下一环节
     */
    private boolean showNextInfo;
    /**
     * 节点列表
     */
    private List<SelectOption> nodeList;
    /**
     * 用户账号
     */
    private String userId;
    /**
     * 意见列表
     */
    private List<String> commentList = new ArrayList<>();

    /**
     * Appends one branch option. The list is created first because branches has no default and is
     * null until it is set or added to.
     */
    public void addBranch(SelectOption branch) {
        if (this.branches == null) {
            this.branches = new ArrayList<>();
        }
        this.branches.add(branch);
    }

    public String getProcessCode() {
        return processCode;
    }

    public String getProcessInstId() {
        return processInstId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getCurrentNodeId() {
        return currentNodeId;
    }

    public ButtonShowType getButtonShowType() {
        return buttonShowType;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    /**
     * operateItems has no default, so this returns null until setOperateItems is called.
     */
    public List<ProcessOperateItem> getOperateItems() {
        return operateItems;
    }

    /**
     * Returns null when no branch was ever added or set, unlike commentList, which starts as an
     * empty list.
     */
    public List<SelectOption> getBranches() {
        return branches;
    }

    /**
     * commentRequired and showNextInfo are primitives, so both read false until set.
     */
    public boolean isCommentRequired() {
        return commentRequired;
    }

    public boolean isShowNextInfo() {
        return showNextInfo;
    }

    /**
     * nodeList likewise stays null until set.
     */
    public List<SelectOption> getNodeList() {
        return nodeList;
    }

    public String getUserId() {
        return userId;
    }

    public List<String> getCommentList() {
        return commentList;
    }

    public ProcessOperateInfo setProcessCode(String processCode) {
        this.processCode = processCode;
        return this;
    }

    public ProcessOperateInfo setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
        return this;
    }

    public ProcessOperateInfo setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public ProcessOperateInfo setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
        return this;
    }

    public ProcessOperateInfo setCurrentNodeId(String currentNodeId) {
        this.currentNodeId = currentNodeId;
        return this;
    }

    /**
     * The ButtonShowType is stored as given. Nothing in this class ties it to buttonLabel or
     * operateItems.
     */
    public ProcessOperateInfo setButtonShowType(ButtonShowType buttonShowType) {
        this.buttonShowType = buttonShowType;
        return this;
    }

    public ProcessOperateInfo setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
        return this;
    }

    public ProcessOperateInfo setOperateItems(List<ProcessOperateItem> operateItems) {
        this.operateItems = operateItems;
        return this;
    }

    /**
     * Replaces the whole list, including one built with addBranch. Passing null makes the next
     * addBranch start a new list.
     */
    public ProcessOperateInfo setBranches(List<SelectOption> branches) {
        this.branches = branches;
        return this;
    }

    public ProcessOperateInfo setCommentRequired(boolean commentRequired) {
        this.commentRequired = commentRequired;
        return this;
    }

    public ProcessOperateInfo setShowNextInfo(boolean showNextInfo) {
        this.showNextInfo = showNextInfo;
        return this;
    }

    public ProcessOperateInfo setNodeList(List<SelectOption> nodeList) {
        this.nodeList = nodeList;
        return this;
    }

    public ProcessOperateInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Replaces the default empty list. After setCommentList(null), getCommentList returns null.
     */
    public ProcessOperateInfo setCommentList(List<String> commentList) {
        this.commentList = commentList;
        return this;
    }
}
