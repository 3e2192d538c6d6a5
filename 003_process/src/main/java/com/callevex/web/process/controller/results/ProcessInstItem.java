/*
 * Flattens a Camunda historic process instance into an item of display strings for the client. The
 * constructor copies the IDs and the process definition name, key and version, formats the start
 * and end times, and turns the engine's state string into a Chinese label. Title, initiator,
 * initiator name and form code are not read from the instance, so fillVariables must be called
 * afterwards with that instance's historic variables to fill them in. Current tasks are attached
 * separately through setCurrentTasks.
 */
package com.callevex.web.process.controller.results;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.callevex.web.process.consts.ProcessConst;

import java.util.ArrayList;
import java.util.List;

import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.camunda.bpm.engine.history.HistoricVariableInstance;

/**
 * 流程实例信息
 */
public class ProcessInstItem {

    /**
     * 流程实例ID
     */
    private String processInstId;

    /**
     * 业务主键
     */
    private String businessKey;

    /**
     * 流程标题
     */
    private String processTitle;

    /**
     * 流程名称
     */
    private String processName;

    /**
     * 流程代码
     */
    private String processCode;

    /**
     * 流程版本
     */
    private String processVersion;

    /**
     *  流程绑定的表单代码
     */
    private String formCode;

    /**
     * 流程开始时间
     */
    private String startTime;

    /**
     * 流程结束时间
     */
    private String endTime;

    /**
     * 流程发起人账号
     */
    private String initiator;

    /**
     * 流程发起人姓名
     */
    private String initiatorName;

    /**
     * 当前节点信息
     */
    private List<CurrentTaskInfo> currentTasks = new ArrayList<>();

    private String state;

    private String stateLabel;

    /**
     * The no-argument constructor leaves every field null except the empty currentTasks list, so
     * items can be built by hand through the setters.
     */
    public ProcessInstItem() {

    }

    public ProcessInstItem(HistoricProcessInstance instance) {
        this.processInstId = instance.getId();
        this.businessKey = instance.getBusinessKey();
        this.processName = instance.getProcessDefinitionName();
        this.processCode = instance.getProcessDefinitionKey();
        // The version number gets a v prefix, so version 3 becomes "v3".
        this.processVersion = StrUtil.format("v{}", instance.getProcessDefinitionVersion());
        // Times use Hutool's yyyy-MM-dd HH:mm:ss format. A running instance has no end time yet.
        this.startTime = DateUtil.formatDateTime(instance.getStartTime());
        this.endTime = DateUtil.formatDateTime(instance.getEndTime());
        // The raw engine state is kept alongside its label, so a client can test the code while
        // showing the label.
        this.state = instance.getState();
        // Maps each state string Camunda reports to a label, so that, for example, "SUSPENDED"
        // becomes 已挂起. A null state would throw NullPointerException in this switch.
        switch (instance.getState()) {
            case "ACTIVE":
                this.stateLabel = "进行中";
                break;
            case "COMPLETED":
                this.stateLabel = "已完成";
                break;
            case "SUSPENDED":
                this.stateLabel = "已挂起";
                break;
            case "EXTERNALLY_TERMINATED":
                this.stateLabel = "已终止";
                break;
            case "INTERNALLY_TERMINATED":
                this.stateLabel = "内部终止";
                break;
            // Any state string not listed falls here and gets the 未识别 label, rather than leaving
            // stateLabel null.
            default:
                this.stateLabel = "未识别";
        }
    }

    /**
     * Scans the instance's historic variables and copies the four it knows by name into the title,
     * initiator name, initiator and form code fields. Any other variable is ignored. If a name
     * appears more than once, the last one in list order wins. Values are turned into text with
     * Hutool's Convert.toStr.
     */
    public void fillVariables(List<HistoricVariableInstance> variables) {
        // The index argument of Hutool's indexed forEach is not used.
        CollUtil.forEach(variables, (HistoricVariableInstance variable, int index) -> {
            // equals is called on the variable's name, so that name must be non-null. The else-if
            // chain means each variable fills at most one field.
            if (variable.getName().equals(ProcessConst.VAR_PROCESS_TITLE)) {
                this.processTitle = Convert.toStr(variable.getValue());
            } else if (variable.getName().equals(ProcessConst.VAR_INITIATOR_NAME)) {
                this.initiatorName = Convert.toStr(variable.getValue());
            } else if (variable.getName().equals(ProcessConst.VAR_INITIATOR)) {
                this.initiator = Convert.toStr(variable.getValue());
            } else if (variable.getName().equals(ProcessConst.VAR_PROCESS_FORMCODE)) {
                this.formCode = Convert.toStr(variable.getValue());
            }
        });
    }

    public String getProcessInstId() {
        return processInstId;
    }

    public String getBusinessKey() {
        return businessKey;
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

    public String getProcessVersion() {
        return processVersion;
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

    public String getInitiator() {
        return initiator;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    /**
     * Neither constructor fills currentTasks. It starts empty and is replaced through
     * setCurrentTasks.
     */
    public List<CurrentTaskInfo> getCurrentTasks() {
        return currentTasks;
    }

    public String getState() {
        return state;
    }

    public String getStateLabel() {
        return stateLabel;
    }

    public ProcessInstItem setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
        return this;
    }

    public ProcessInstItem setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
        return this;
    }

    public ProcessInstItem setProcessTitle(String processTitle) {
        this.processTitle = processTitle;
        return this;
    }

    public ProcessInstItem setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public ProcessInstItem setProcessCode(String processCode) {
        this.processCode = processCode;
        return this;
    }

    public ProcessInstItem setProcessVersion(String processVersion) {
        this.processVersion = processVersion;
        return this;
    }

    public ProcessInstItem setFormCode(String formCode) {
        this.formCode = formCode;
        return this;
    }

    public ProcessInstItem setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public ProcessInstItem setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public ProcessInstItem setInitiator(String initiator) {
        this.initiator = initiator;
        return this;
    }

    public ProcessInstItem setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
        return this;
    }

    public ProcessInstItem setCurrentTasks(List<CurrentTaskInfo> currentTasks) {
        this.currentTasks = currentTasks;
        return this;
    }

    public ProcessInstItem setState(String state) {
        this.state = state;
        return this;
    }

    public ProcessInstItem setStateLabel(String stateLabel) {
        this.stateLabel = stateLabel;
        return this;
    }
}
