/*
 * Mutable holder for one process instance's state: business key, instance id, status with its
 * display name, current node names and a task id. Each setter returns this, so values can be set
 * in one chained expression. The nested Fields class gives each property's name as a string
 * constant.
 */
package com.callevex.web.common.process.pojo;

import java.util.List;

public class ProcessInfo {
    private String businessKey;
    private String processInstId;
    private String status;
    private String statusName;
    /**
     * Kept as a list of names, so more than one current node can be reported.
     */
    private List<String> currentNodeNames;
    private String taskId;

    public String getBusinessKey() {
        return businessKey;
    }

    public String getProcessInstId() {
        return processInstId;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public List<String> getCurrentNodeNames() {
        return currentNodeNames;
    }

    public String getTaskId() {
        return taskId;
    }

    public ProcessInfo setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
        return this;
    }

    public ProcessInfo setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
        return this;
    }

    public ProcessInfo setStatus(String status) {
        this.status = status;
        return this;
    }

    public ProcessInfo setStatusName(String statusName) {
        this.statusName = statusName;
        return this;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * here.
     */
    public ProcessInfo setCurrentNodeNames(List<String> currentNodeNames) {
        this.currentNodeNames = currentNodeNames;
        return this;
    }

    public ProcessInfo setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    //属性名常量
    public static final class Fields {
        /**
         * Each value equals its field's name, so renaming a field means changing its constant too.
         */
        public static final String businessKey = "businessKey";
        public static final String processInstId = "processInstId";
        public static final String status = "status";
        public static final String statusName = "statusName";
        public static final String currentNodeNames = "currentNodeNames";
        public static final String taskId = "taskId";
    }
}
