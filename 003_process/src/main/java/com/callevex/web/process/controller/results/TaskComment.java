/*
 * Builds a read-only record of one approval comment on a process task, ready to return to callers.
 * The static create method joins two Camunda sources: the historic task supplies the task key and
 * name, and the comment supplies the process instance, task id and time. The comment's full
 * message is parsed as ApprovalComment JSON to get the operate type, the text and the user. The
 * fluent setters return this so create can chain them, and the getters expose the fields.
 */
package com.callevex.web.process.controller.results;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson2.JSON;
import com.callevex.web.process.schema.base.ApprovalComment;
import com.callevex.web.process.schema.enums.OperateType;

import org.camunda.bpm.engine.history.HistoricTaskInstance;
import org.camunda.bpm.engine.task.Comment;

/**
 * 流程任务评论记录
 */

public class TaskComment {

    private String processInstId;
    private String taskId;
    private String taskKey;
    private String taskName;

    private String assignee;
    private String assigneeName;

    private OperateType operateType;

    /**
     * Display text of operateType, copied at creation so callers need not resolve the enum.
     */
    private String operateLabel;

    private String comment;

    private String approvalTime;

    /**
     * Both arguments must be non-null and must describe the same task, because nothing checks that
     * the comment's task id matches the historic task.
     */
    public static TaskComment create(HistoricTaskInstance taskInstance, Comment comment) {
        TaskComment taskComment = new TaskComment();
        taskComment.setProcessInstId(comment.getProcessInstanceId())
            .setTaskId(comment.getTaskId())
            .setTaskKey(taskInstance.getTaskDefinitionKey())
            .setTaskName(taskInstance.getName());

        // The full message must be JSON for ApprovalComment with an operate type set, because the
        // next statement calls getText on that type to fill the label.
        ApprovalComment approvalComment = JSON.parseObject(comment.getFullMessage(), ApprovalComment.class);
        // The user who wrote the comment is stored as the assignee here, and the comment's time is
        // turned into a string with hutool's yyyy-MM-dd HH:mm:ss pattern.
        taskComment.setOperateType(approvalComment.getOperateType())
            .setOperateLabel(approvalComment.getOperateType().getText())
            .setComment(approvalComment.getComment())
            .setAssignee(approvalComment.getUserId())
            .setAssigneeName(approvalComment.getUserName())
            .setApprovalTime(DateUtil.formatDateTime(comment.getTime()));
        return taskComment;

    }

    public String getProcessInstId() {
        return processInstId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    public String getOperateLabel() {
        return operateLabel;
    }

    public String getComment() {
        return comment;
    }

    public String getApprovalTime() {
        return approvalTime;
    }


    public TaskComment setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
        return this;
    }

    public TaskComment setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public TaskComment setTaskKey(String taskKey) {
        this.taskKey = taskKey;
        return this;
    }

    public TaskComment setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public TaskComment setAssignee(String assignee) {
        this.assignee = assignee;
        return this;
    }

    public TaskComment setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
        return this;
    }

    public TaskComment setOperateType(OperateType operateType) {
        this.operateType = operateType;
        return this;
    }

    public TaskComment setOperateLabel(String operateLabel) {
        this.operateLabel = operateLabel;
        return this;
    }

    public TaskComment setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public TaskComment setApprovalTime(String approvalTime) {
        this.approvalTime = approvalTime;
        return this;
    }
}
