/*
 * Holds one row of a user's to-do or done task list, flattening a Camunda task, its historic
 * process instance and its process variables into strings. A row can be built from a runtime Task
 * by the constructor or filled through the setters. fillByProcessInst then adds the business key
 * and the process name and code, and fillVariables adds the title, the initiator and the form
 * code. fillVariables needs taskDefinitionKey set first, because the form-code variable name is
 * derived from it. Times are stored as formatted strings.
 */
package com.callevex.web.process.controller.results;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;

import com.callevex.web.process.consts.ProcessConst;

import java.util.List;

import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.camunda.bpm.engine.history.HistoricVariableInstance;
import org.camunda.bpm.engine.task.Task;

/**
 * 用户待办或已办列表-数据项
 */

public class UserTaskInstItem {

    //任务实例
    private String taskId;
    //任务名称
    private String taskName;
    //任务标识
    private String taskDefinitionKey;

    //流程实例Id
    private String processInstId;
    //流程定义Id
    private String processDefinitionId;
    //业务主键
    private String businessKey;
    //办理人
    private String assignee;
    /**
     * Not filled by the constructor or by either fill method; only setAssigneeName sets it.
     */
    private String assigneeName;
    //流程发起人
    private String initiator;
    /**
     * Filled from the initiator-name process variable in fillVariables.
     */
    private String initiatorName;
    //流程抬头
    private String processTitle;
    //流程名称(等于流程创建时的名称)
    private String processName;
    //流程定义标识
    private String processCode;

    //当前任务的表单编码
    private String formCode;

    //任务开始时间
    private String startTime;

    //任务结束时间
    private String endTime;

    /**
     * Leaves every field null; callers fill it through the fluent setters.
     */
    public UserTaskInstItem() {
    }

    //待办列表
    public UserTaskInstItem(Task task) {
        // Only task-level fields come from the Task. Business key, process name and code, title,
        // initiator, form code and endTime stay null until the fill methods or setters run.
        this.taskId = task.getId();
        this.taskName = task.getName();
        this.taskDefinitionKey = task.getTaskDefinitionKey();
        this.processInstId = task.getProcessInstanceId();
        this.processDefinitionId = task.getProcessDefinitionId();
        this.assignee = task.getAssignee();
        // hutool formats the create time as yyyy-MM-dd HH:mm:ss, and the assignee may be null for
        // a task nobody has claimed.
        this.startTime = DateUtil.formatDateTime(task.getCreateTime());
    }

    //从变量中填充

    public void fillVariables(List<HistoricVariableInstance> variables) {
        // Scans every variable, and each variable must have a non-null name. The else-if chain
        // lets one variable set at most one field, and when several variables share a name the
        // last one in list order wins. Names that don't match are ignored, and each value goes
        // through Convert.toStr.
        CollUtil.forEach(variables, (var, index) -> {
            if (var.getName().equals(ProcessConst.VAR_PROCESS_TITLE)) {
                this.processTitle = Convert.toStr(var.getValue());
            } else if (var.getName().equals(ProcessConst.VAR_INITIATOR_NAME)) {
                this.initiatorName = Convert.toStr(var.getValue());
            } else if (var.getName().equals(ProcessConst.VAR_INITIATOR)) {
                this.initiator = Convert.toStr(var.getValue());
            } else if (var.getName().equals(ProcessConst.FMT_TaskFormCodeVar(taskDefinitionKey))) {
                // The form-code variable name is built from this row's taskDefinitionKey, so the
                // key must be set before this method runs.
                this.formCode = Convert.toStr(var.getValue());
            }
        });
    }

    /**
     * A null instance is ignored, which leaves businessKey, processName and processCode as they
     * were.
     */
    public void fillByProcessInst(HistoricProcessInstance processInstance) {
        if (processInstance == null) {
            return;
        }
        this.businessKey = processInstance.getBusinessKey();
        // processName is the definition's name and processCode is its key, both read from the
        // historic instance.
        this.processName = processInstance.getProcessDefinitionName();
        this.processCode = processInstance.getProcessDefinitionKey();
    }


    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskDefinitionKey() {
        return taskDefinitionKey;
    }

    public String getProcessInstId() {
        return processInstId;
    }

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public String getInitiator() {
        return initiator;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    public String getProcessTitle() {
        return processTitle;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessCode() {
        return processCode;
    }

    public String getFormCode() {
        return formCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public UserTaskInstItem setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public UserTaskInstItem setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public UserTaskInstItem setTaskDefinitionKey(String taskDefinitionKey) {
        this.taskDefinitionKey = taskDefinitionKey;
        return this;
    }

    public UserTaskInstItem setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
        return this;
    }

    public UserTaskInstItem setProcessDefinitionId(String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
        return this;
    }

    public UserTaskInstItem setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
        return this;
    }

    public UserTaskInstItem setAssignee(String assignee) {
        this.assignee = assignee;
        return this;
    }

    public UserTaskInstItem setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
        return this;
    }

    public UserTaskInstItem setInitiator(String initiator) {
        this.initiator = initiator;
        return this;
    }

    public UserTaskInstItem setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
        return this;
    }

    public UserTaskInstItem setProcessTitle(String processTitle) {
        this.processTitle = processTitle;
        return this;
    }

    public UserTaskInstItem setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public UserTaskInstItem setProcessCode(String processCode) {
        this.processCode = processCode;
        return this;
    }

    public UserTaskInstItem setFormCode(String formCode) {
        this.formCode = formCode;
        return this;
    }

    public UserTaskInstItem setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public UserTaskInstItem setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }
}
