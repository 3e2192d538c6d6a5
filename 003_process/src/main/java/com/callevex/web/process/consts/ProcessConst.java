/*
 * Holds the names of the process variables and the expression strings that the workflow code
 * writes into BPMN and reads back at run time. Every name starts with VAR_PREFIX so it cannot
 * clash with a business variable of the same name. The FMT_ helpers build per-node or per-edge
 * variable names by putting the node or edge id after a fixed stem.
 */
package com.callevex.web.process.consts;

import cn.hutool.core.util.StrUtil;

import com.callevex.web.process.schema.enums.ElementType;

public class ProcessConst {

    //常量类统一变量前缀，防止与业务变量重复
    public static String VAR_PREFIX = "v";
    /**
     * Each of these names is built from VAR_PREFIX when the class initialises; for example "v" +
     * "ProcessSchema" gives "vProcessSchema".
     */
    public static String PROCESS_SCHEMA = VAR_PREFIX + "ProcessSchema";
    public static String VAR_BUSINESS_KEY = VAR_PREFIX + "BusinessKey";
    public static String VAR_PROCESS_INSTID = VAR_PREFIX + "ProcessInstId";
    public static String VAR_LOGIN_USERID = VAR_PREFIX + "LoginUserId";
    public static String VAR_LOGIN_USERNAME = VAR_PREFIX + "LoginUserName";
    public static final String VAR_PROCESS_NAME = VAR_PREFIX + "ProcessName";
    public static final String VAR_PROCESS_TITLE = VAR_PREFIX + "ProcessTitle";
    public static final String VAR_START_TIME = VAR_PREFIX + "StartTime";
    public static String VAR_INITIATOR = VAR_PREFIX + "Initiator";
    public static String VAR_INITIATOR_NAME = VAR_PREFIX + "InitiatorName";
    public static String VAR_INITIATOR_ORG = VAR_PREFIX + "InitiatorOrg";
    public static String VAR_INITIATOR_ORGNAME = VAR_PREFIX + "InitiatorOrgName";
    public static String VAR_INITIATOR_DEPT = VAR_PREFIX + "InitiatorDept";
    public static String VAR_INITIATOR_DEPTNAME = VAR_PREFIX + "InitiatorDeptName";

    public static String VAR_PROCESS_FORMCODE = VAR_PREFIX + "ProcessFormCode";
    public static String VAR_FORM_DATA = VAR_PREFIX + "FormData";

    public static String SPEL_INITIATOR = "${" + VAR_INITIATOR + "}";
    public static String ASSIGNEE = VAR_PREFIX + "Assignee";
    public static String SPEL_ASSIGNEE = "${" + ASSIGNEE + "}";
    /**
     * An expression that evaluates to true whatever the variables hold.
     */
    public static String EMPTY_CONDITION_EXPRESSION = "${true}";

    /**
     * Resolves at run time to the initiator's name and the process name, from " ${vInitiatorName}
     * 发起的 ${vProcessName}", and the text keeps its leading space.
     */
    public static String DEFAULT_TITLE = " ${" + VAR_INITIATOR_NAME + "} 发起的 ${" + VAR_PROCESS_NAME + "}";
    public static String DEFAULT_BUTTON_LABEL = "审批";

    public static String EMPTY_COMMENT = "无";

    public static String START_EVENT_NODE_ID = ElementType.StartEvent.name();
    public static String START_EVENT_EDGE_ID = "EDGE_" + ElementType.StartEvent.name();

    /**
     * 任务节点使用的关联表单变量名称格式
     *
     * @param nodeId bpmn节点ID
     */
    public static String FMT_TaskFormCodeVar(String nodeId) {
        // StrUtil.format puts the id into the {} placeholder, so node "Task_1" gives
        // "vFormCode_Task_1".
        return StrUtil.format(VAR_PREFIX + "FormCode_{}", nodeId);
    }

    /**
     * 任务节点参选人变量名称格式
     *
     * @param nodeId bpmn节点ID
     */
    public static String FMT_TaskAssigneesVar(String nodeId) {
        return StrUtil.format(VAR_PREFIX + "Assignees_{}", nodeId);
    }

    /**
     * 任务节点指定参选人变量名称格式
     *
     * @param nodeId bpmn节点ID
     */
    public static String FMT_TaskAppointAssigneesVar(String nodeId) {
        return StrUtil.format(VAR_PREFIX + "AppointedAssignees_{}", nodeId);
    }

    /**
     * 节点ID格式化
     *
     * @param edgeId bpmn节点ID
     */
    public static String FMT_EdgeVar(String edgeId) {
        // Edge "Flow_1" gives "vRuntime_Flow_1"; FMT_EdgeExpression wraps this same name, so the
        // variable that is set and the expression that is tested stay in step.
        return StrUtil.format(VAR_PREFIX + "Runtime_{}", edgeId);
    }

    /**
     * 根据节点ID获取表达式
     *
     * @param edgeId bpmn节点ID
     */
    public static String FMT_EdgeExpression(String edgeId) {
        // Edge "Flow_1" gives "${vRuntime_Flow_1== true}", which compares that variable with true.
        return "${" + FMT_EdgeVar(edgeId) + "== true}";
    }
}
