/*
 * Describes one node a process is currently at: its node key, its name, and the display names of
 * the people assigned to it. The names are built up one at a time through addAssigneeName or set
 * as a whole.
 */
package com.callevex.web.process.controller.results;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程当前节点任务信息
 */
public class CurrentTaskInfo {
    /**
     * 节点ID
     */
    private String taskKey;
    /**
     * 节点名称
     */
    private String taskName;
    /**
     * 指派人名称列表
     */
    private List<String> assigneeNames = new ArrayList<>();

    public void addAssigneeName(String assigneeName) {
        // The list starts empty, but setAssigneeNames can replace it with null, so the list is
        // recreated here before the add.
        if (this.assigneeNames == null) {
            this.assigneeNames = new ArrayList<>();
        }
        this.assigneeNames.add(assigneeName);
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getTaskName() {
        return taskName;
    }

    public List<String> getAssigneeNames() {
        return assigneeNames;
    }

    public CurrentTaskInfo setTaskKey(String taskKey) {
        this.taskKey = taskKey;
        return this;
    }

    public CurrentTaskInfo setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public CurrentTaskInfo setAssigneeNames(List<String> assigneeNames) {
        this.assigneeNames = assigneeNames;
        return this;
    }
}
