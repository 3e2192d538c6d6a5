/*
 * Static helpers that a Camunda-based workflow layer calls at runtime. They read the JSON process
 * schema from the BPMN model or from process variables, seed instance variables at start, resolve
 * assignees for a user task, and predict the next nodes for an operation. They also evaluate edge
 * conditions through JUEL, SQL or a Java provider, store approval comments, and rebuild traversed
 * paths from history. Engine services and other beans are fetched through SpringUtil inside each
 * call; the only static state is the expression factory, the SpEL parser and the option list, all
 * built in the static initializer. Typical order: initProcessInstVarables copies the schema into
 * the PROCESS_SCHEMA variable, later calls read it back, handleRuntimeVariables writes form data
 * and edge flags, and findNextUserTasksByOperate evaluates gateways through execEdgeCondition,
 * whose SQL and Java paths reach execSql or a provider bean.
 */
package com.callevex.web.process.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.lang.Pair;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson2.JSON;
import com.callevex.web.common.process.pojo.ProcessUser;
import com.callevex.web.config.security.SecurityUtil;
import com.callevex.web.core.exception.BusinessException;
import com.callevex.web.core.pojo.SelectOption;
import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.controller.params.ProcessOperateParam;
import com.callevex.web.process.interfaces.IProcessAssigneeProvider;
import com.callevex.web.process.interfaces.IProcessConditionProvider;
import com.callevex.web.process.schema.ProcessEdge;
import com.callevex.web.process.schema.ProcessNode;
import com.callevex.web.process.schema.ProcessSchema;
import com.callevex.web.process.schema.base.ApprovalComment;
import com.callevex.web.process.schema.base.ProcessElement;
import com.callevex.web.process.schema.config.NodeConfig;
import com.callevex.web.process.schema.config.ProcessConfig;
import com.callevex.web.process.schema.enums.AssigneeType;
import com.callevex.web.process.schema.enums.ElementType;
import com.callevex.web.process.schema.enums.EmptyApproveType;
import com.callevex.web.process.schema.enums.OperateType;
import com.callevex.web.process.schema.enums.UserTaskBackType;
import com.callevex.web.process.service.ProcessSelectorService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.anyline.data.param.ConfigStore;
import org.anyline.data.param.init.DefaultConfigStore;
import org.anyline.entity.DataSet;
import org.anyline.service.AnylineService;
import org.camunda.bpm.engine.HistoryService;
import org.camunda.bpm.engine.RepositoryService;
import org.camunda.bpm.engine.RuntimeService;
import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.camunda.bpm.engine.history.HistoricVariableInstance;
import org.camunda.bpm.engine.impl.history.event.HistoricActivityInstanceEventEntity;
import org.camunda.bpm.engine.impl.history.event.HistoryEvent;
import org.camunda.bpm.impl.juel.jakarta.el.ExpressionFactory;
import org.camunda.bpm.impl.juel.jakarta.el.ValueExpression;
import org.camunda.bpm.impl.juel.ExpressionFactoryImpl;
import org.camunda.bpm.impl.juel.SimpleContext;
import org.camunda.bpm.engine.impl.persistence.entity.HistoricActivityInstanceEntity;
import org.camunda.bpm.engine.task.Task;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.UserTask;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaProperties;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaProperty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * All members are static, so callers use the class directly without creating instances.
 */
public class ProcessRuntimeUtil {

    private static final Logger log = LoggerFactory.getLogger(ProcessRuntimeUtil.class);
    /**
     * JUEL factory shared by formatTemplateByVars and execEdgeCondition; each call builds its own
     * SimpleContext, so the factory is the only shared evaluation object.
     */
    private static final ExpressionFactory JUELFactory;
    /**
     * Variable keys with display labels, filled once in the static block; callers get a copy from
     * getProcessVars instead of this list.
     */
    private static final List<SelectOption> processVars = new ArrayList<>();
    /**
     * Activity types dropped by getProcessHisPaths, so the rebuilt path links the inner activities
     * rather than the multi-instance wrapper.
     */
    private static final String[] EXCLUDE_TYPES = new String[]{"multiInstanceBody"};
    private static final ExpressionParser SpelParser;

    static {
        // Options are added in display order, and getProcessVars returns them in this same order.
        JUELFactory = new ExpressionFactoryImpl();
        processVars.add(SelectOption.of(ProcessConst.VAR_PROCESS_NAME, "流程名称"));
        processVars.add(SelectOption.of(ProcessConst.VAR_BUSINESS_KEY, "业务主键"));
        processVars.add(SelectOption.of(ProcessConst.VAR_PROCESS_INSTID, "流程实例ID"));
        processVars.add(SelectOption.of(ProcessConst.VAR_START_TIME, "发起时间"));

        // Initiator keys; initProcessInstVarables fills all of them except the initiator ID, which
        // must already be on the execution.
        processVars.add(SelectOption.of(ProcessConst.VAR_INITIATOR, "发起人ID"));
        processVars.add(SelectOption.of(ProcessConst.VAR_INITIATOR_NAME, "发起人姓名"));
        processVars.add(SelectOption.of(ProcessConst.VAR_INITIATOR_ORG, "发起人单位ID"));
        processVars.add(SelectOption.of(ProcessConst.VAR_INITIATOR_ORGNAME, "发起人单位名称"));
        processVars.add(SelectOption.of(ProcessConst.VAR_INITIATOR_DEPT, "发起人部门ID"));
        processVars.add(SelectOption.of(ProcessConst.VAR_INITIATOR_DEPTNAME, "发起人部门名称"));

        // Login user keys are not set at start; the SQL helpers write them into the runtime
        // variables just before each query.
        processVars.add(SelectOption.of(ProcessConst.VAR_LOGIN_USERID, "登录人员ID"));
        processVars.add(SelectOption.of(ProcessConst.VAR_LOGIN_USERNAME, "登录人姓名"));

        SpelParser = new SpelExpressionParser();
    }

    /**
     * 初始化流程变量
     *
     * @param delegateExecution 流程执行实例
     */
    public static void initProcessInstVarables(DelegateExecution delegateExecution) {
        // Precondition: VAR_INITIATOR is already set and resolves to a user, because initiatorUser
        // is dereferenced below without a check.
        RepositoryService repositoryService = SpringUtil.getBean(RepositoryService.class);
        ProcessSelectorService selectorService = SpringUtil.getBean(ProcessSelectorService.class);
        String processName = repositoryService.getProcessDefinition(delegateExecution.getProcessDefinitionId()).getName();
        String initiator = (String) delegateExecution.getVariable(ProcessConst.VAR_INITIATOR);
        ProcessUser initiatorUser = selectorService.getUser(initiator);
        // The model must carry the schema property; otherwise this overload returns null and the
        // following getConfig call fails.
        ProcessSchema processSchema = ProcessRuntimeUtil.getProcessSchema(delegateExecution.getBpmnModelInstance());
        final ProcessConfig processConfig = processSchema.getConfig();
        // Stored as a hutool JSONObject because the processInstId and Map overloads of
        // getProcessSchema cast the variable straight back to JSONObject.
        delegateExecution.setVariable(ProcessConst.PROCESS_SCHEMA, JSONUtil.parseObj(processSchema));
        delegateExecution.setVariable(ProcessConst.VAR_BUSINESS_KEY, delegateExecution.getProcessBusinessKey());
        delegateExecution.setVariable(ProcessConst.VAR_PROCESS_NAME, processName);
        delegateExecution.setVariable(ProcessConst.VAR_START_TIME, DateUtil.now());
        delegateExecution.setVariable(ProcessConst.VAR_INITIATOR_NAME, initiatorUser.getUserName());
        delegateExecution.setVariable(ProcessConst.VAR_INITIATOR_ORG, initiatorUser.getOrgId());
        delegateExecution.setVariable(ProcessConst.VAR_INITIATOR_ORGNAME, selectorService.getUserOrgName(initiator));
        delegateExecution.setVariable(ProcessConst.VAR_INITIATOR_DEPT, initiatorUser.getDeptId());
        delegateExecution.setVariable(ProcessConst.VAR_INITIATOR_DEPTNAME, selectorService.getUserDeptName(initiator));
        delegateExecution.setVariable(ProcessConst.VAR_PROCESS_FORMCODE, processConfig.getFormCode());
        // Rendered after the preceding setVariable calls, so the template can read the business
        // key, process name, start time and initiator fields set above. A blank result falls back
        // to the process definition name.
        final String processTitle = formatTemplateByVars(processConfig.getTitleTemplate(), delegateExecution.getVariables());
        delegateExecution.setVariable(ProcessConst.VAR_PROCESS_TITLE, StrUtil.isNotBlank(processTitle) ? processTitle : processName);
        // Every user task in the model whose schema node has a config gets a per-task form code
        // variable. The node's own form code wins, else the process-level one. Each task ID must
        // exist in the schema, since node is used without a null check.
        delegateExecution.getBpmnModelInstance().getModelElementsByType(UserTask.class).forEach(userTask -> {
            ProcessNode node = processSchema.getNode(userTask.getId());
            NodeConfig nodeConfig = node.getConfig();
            if (nodeConfig != null) {
                String taskFormCode = StrUtil.isNotBlank(nodeConfig.getFormCode()) ? nodeConfig.getFormCode() : processConfig.getFormCode();
                delegateExecution.setVariable(ProcessConst.FMT_TaskFormCodeVar(userTask.getId()), taskFormCode);
            }
        });

    }

    /**
     * 获取流转配置
     *
     * @param bpmnModelInstance 流程模型实例
     * @return 流转配置
     */
    public static ProcessSchema getProcessSchema(BpmnModelInstance bpmnModelInstance) {
        // Scans extension elements in model order and returns the first camunda:property named
        // PROCESS_SCHEMA with a non-blank value, parsed with fastjson2. Later matches are ignored,
        // and null is returned when none is found.
        final Collection<ExtensionElements> extensionElements = bpmnModelInstance.getModelElementsByType(ExtensionElements.class);
        for (ExtensionElements element : extensionElements) {
            final Collection<CamundaProperties> camundaProperties = element.getChildElementsByType(CamundaProperties.class);
            for (CamundaProperties properties : camundaProperties) {
                final CamundaProperty schemaProperty = properties.getChildElementsByType(CamundaProperty.class)
                        .stream()
                        .filter(cp -> cp.getCamundaName().equals(ProcessConst.PROCESS_SCHEMA))
                        .findFirst()
                        .orElse(null);
                if (schemaProperty != null && StrUtil.isNotBlank(schemaProperty.getCamundaValue())) {
                    return JSON.parseObject(schemaProperty.getCamundaValue(), ProcessSchema.class);
                }
            }
        }
        return null;
    }

    /**
     * 获取流转配置
     *
     * @param processInstId 流程实例ID
     * @return 流转配置
     */
    public static ProcessSchema getProcessSchema(String processInstId) {
        HistoryService historyService = SpringUtil.getBean(HistoryService.class);
        // Read from history, so the schema stays available after the instance ends as long as
        // history keeps the variable. Camunda's singleResult throws if more than one match exists,
        // and the Assert throws IllegalArgumentException when none does.
        final HistoricVariableInstance variableInstance = historyService.createHistoricVariableInstanceQuery().processInstanceId(processInstId).variableName(ProcessConst.PROCESS_SCHEMA).singleResult();
        Assert.notNull(variableInstance, "未找到流程实例{}的环境变量{}", processInstId, ProcessConst.PROCESS_SCHEMA);
        return JSONUtil.toBean((JSONObject)variableInstance.getValue(), ProcessSchema.class);
    }

    /**
     * 获取流转配置
     *
     * @param runtimeVars 流程运行环境变量
     * @return 流转配置
     */
    public static ProcessSchema getProcessSchema(Map<String, Object> runtimeVars) {
        // The map must hold the schema as a JSONObject, as written by initProcessInstVarables; any
        // other type fails the cast.
        Object schema = runtimeVars.get(ProcessConst.PROCESS_SCHEMA);
        return JSONUtil.toBean((JSONObject)schema, ProcessSchema.class);
    }

    /**
     * @param processInstId 流程实例ID
     * @param nodeId        当前处理的流程节点ID
     * @param assigneeType  办理人类型
     * @param assigneeValue 办理人类型对应的值  发起人/必填  组织id/部门id/角色id/岗位id/人员id/上级领导别名/发起单位部门领导别名/表单字段名/sql语句/java实现接口类名
     * @param runtimeVars   流程运行环境变量
     * @return 办理人ID 列表
     */
    public static List<String> resloveAssigneeIds(ProcessSchema processSchema, String processInstId, String nodeId, AssigneeType assigneeType, String assigneeValue, JSONObject runtimeVars) {
        // Builds assignee IDs for nodeId from assigneeType and the comma-separated assigneeValue,
        // e.g. "r1,r2" becomes [r1, r2]. The node must exist in processSchema. Duplicates are not
        // removed, and order follows the provider results.
        List<String> assigneeList = new ArrayList<>();
        NodeConfig nodeConfig = processSchema.getNode(nodeId).getConfig();
        if (assigneeType != null) {
            ProcessSelectorService selectorService = SpringUtil.getBean(ProcessSelectorService.class);
            List<String> assigneeValues = StrUtil.split(assigneeValue, ",");
            String initiator = runtimeVars.getStr(ProcessConst.VAR_INITIATOR);
            JSONObject formData = runtimeVars.getJSONObject(ProcessConst.VAR_FORM_DATA);
            // ORG, DEPT, ROLE and POSITION turn the listed IDs into member user IDs, and USER
            // takes the IDs as they are. SUPERVISOR and DEPT_LEADER ignore assigneeValue and start
            // from the initiator.
            switch (assigneeType) {
                case INITIATOR -> assigneeList.add(initiator);
                case ORG -> assigneeList.addAll(selectorService.getOrgUserIds(assigneeValues));
                case DEPT -> assigneeList.addAll(selectorService.getDeptUserIds(assigneeValues));
                case ROLE -> assigneeList.addAll(selectorService.getRoleUserIds(assigneeValues));
                case POSITION -> assigneeList.addAll(selectorService.getPositionUserIds(assigneeValues));
                case USER -> assigneeList.addAll(assigneeValues);
                case SUPERVISOR -> assigneeList.addAll(selectorService.getLeaderUserIds(ListUtil.of(initiator)));
                case DEPT_LEADER ->
                    assigneeList.addAll(selectorService.getUserDeptManagerUserIds(ListUtil.of(initiator)));
                // The first value names a form field whose content is a comma-separated user list,
                // e.g. value "approver" with form data {"approver":"u1,u2"} gives [u1, u2]. The
                // form data variable must be present for the three FORM_ cases.
                case FORM_USER -> {
                    String formUsers = formData.getStr(CollUtil.getFirst(assigneeValues));
                    assigneeList.addAll(StrUtil.split(formUsers, ","));
                }
                case FORM_USER_SUPERVISOR -> {
                    String formUsers = formData.getStr(CollUtil.getFirst(assigneeValues));
                    assigneeList.addAll(selectorService.getLeaderUserIds(StrUtil.split(formUsers, ",")));
                }
                case FORM_USER_DEPT_LEADER -> {
                    String formUsers = formData.getStr(CollUtil.getFirst(assigneeValues));
                    assigneeList.addAll(selectorService.getUserDeptManagerUserIds(StrUtil.split(formUsers, ",")));
                }
                // For SQL and JAVA the first value is the SQL text or the provider class name; the
                // node's config ID is passed on rather than nodeId.
                case SQL ->
                    assigneeList.addAll(execSqlAssigneeProvider(processSchema, processInstId, nodeConfig.getId(), CollUtil.getFirst(assigneeValues), runtimeVars));
                case JAVA ->
                    assigneeList.addAll(execJavaAssigneeProvider(processSchema, processInstId, nodeConfig.getId(), CollUtil.getFirst(assigneeValues), runtimeVars));
                default -> {
                }
            }
        }

        // Empty-result fallback. AUTO_COMPLETE adds the enum name as a marker string, not a user
        // ID. AUTO_TURN uses the configured user IDs, e.g. "u9,u10" gives [u9, u10], and falls
        // back to the marker when that list is blank. Other types leave the list empty.
        // getEmptyApproveType must be non-null or the switch throws.
        if (assigneeList.isEmpty()) {
            switch (nodeConfig.getEmptyApproveType()) {
                case AUTO_COMPLETE -> {
                    assigneeList.add(EmptyApproveType.AUTO_COMPLETE.name());
                }
                case AUTO_TURN -> {
                    List<String> turnUserIds = StrUtil.split(nodeConfig.getEmptyApproveUserIds(), ",");
                    if (CollUtil.isEmpty(turnUserIds)) {
                        assigneeList.add(EmptyApproveType.AUTO_COMPLETE.name());
                    } else {
                        assigneeList.addAll(turnUserIds);
                    }
                }
                default -> {
                }
            }
        }
        return assigneeList;
    }

    /**
     * 任务驳回 打回指定节点
     *
     * @return nodeId
     */
    public static String resloveBackNodeId(UserTaskBackType backType, String appointBackNodeId) {
        // Maps a back type to a target: the start task or end event element type name as a pseudo
        // node ID, the appointed ID for TO_APPOINT, or null for USER_SELECT, leaving the choice to
        // the caller. Any other value falls back to the start task.
        return switch (backType) {
            case TO_START -> ElementType.StartTask.name();
            case TO_APPOINT -> appointBackNodeId;
            case AUTO_END -> ElementType.EndEvent.name();
            case USER_SELECT -> null;
            default -> ElementType.StartTask.name();
        };
    }

    /**
     * 格式化模板
     *
     * @param template jsp el 表达式
     * @param vars     参与 el 表达式的变量
     * @return 格式化后的字符串
     */
    public static String formatTemplateByVars(String template, Map<String, Object> vars) {
        // Blank templates, including null, are returned unchanged without evaluation.
        if (StrUtil.isBlank(template)) {
            return template;
        }
        SimpleContext context = new SimpleContext();
        for (var entry : vars.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                // Each non-null variable is bound as a constant expression of its runtime class;
                // null-valued entries are not bound at all.
                context.setVariable(entry.getKey(), JUELFactory.createValueExpression(value, value.getClass()));
            }
        }
        // Binds a StrUtil instance under the name "StrUtil" so the expression can reference it
        // alongside the process variables.
        context.getELResolver().setValue(context, null, StrUtil.class.getSimpleName(), new StrUtil());
        // The template is a composite EL string such as "Order ${no}", and its result is coerced
        // to String.
        ValueExpression e = JUELFactory.createValueExpression(context, template, String.class);
        return (String) e.getValue(context);
    }

    /**
     * 处理用户任务审批意见
     *
     * @param taskId        任务ID
     * @param processInstId 流程实例ID
     * @param user          操作人
     * @param operateType   操作类型
     * @param comment       审批意见
     */
    public static void handleUserTaskApprovalComment(String taskId, String processInstId, ProcessUser user, OperateType operateType, String comment) {
        // The comment body is the ApprovalComment as a JSON string. When no user is given, the
        // current login user from SecurityUtil is recorded; operate type and text are set the same
        // way in both branches.
        TaskService taskService = SpringUtil.getBean(TaskService.class);
        ApprovalComment approvalComment = new ApprovalComment();
        if (user != null) {
            approvalComment.setUserId(user.getUserId())
                    .setUserName(user.getUserName())
                    .setOperateType(operateType)
                    .setComment(comment);
        } else {
            approvalComment.setUserId(SecurityUtil.getUserId()).setUserName(SecurityUtil.getUserName()).setOperateType(operateType).setComment(comment);

        }
        taskService.createComment(taskId, processInstId, JSON.toJSONString(approvalComment));
    }

    /**
     * 处理运行参数
     */
    public static void handleRuntimeVariables(Task currentTask, ProcessOperateParam param) {
        // Writes the submitted form data, edge choice flags and appointed assignees onto the
        // instance of currentTask before it advances.
        RuntimeService runtimeService = SpringUtil.getBean(RuntimeService.class);
        // 设置环境变量
        runtimeService.setVariable(currentTask.getProcessInstanceId(), ProcessConst.VAR_FORM_DATA, param.getFormData());
        // Read after the form data is written; the schema comes from the history variable, not
        // from the parameter.
        ProcessSchema processSchema = getProcessSchema(currentTask.getProcessInstanceId());
        // With a branch list, every branch gets a flag that is true only for the chosen one, e.g.
        // branches [e1,e2,e3] and seqId e2 give e1=false, e2=true, e3=false. Without branches only
        // the chosen edge is flagged true.
        if (StrUtil.isNotBlank(param.getSeqId())) {
            if (CollUtil.isNotEmpty(param.getBranches())) {
                param.getBranches().forEach(branchId -> {
                    runtimeService.setVariable(currentTask.getProcessInstanceId(), ProcessConst.FMT_EdgeVar(branchId), branchId.equals(param.getSeqId()));
                });
            } else {
                runtimeService.setVariable(currentTask.getProcessInstanceId(), ProcessConst.FMT_EdgeVar(param.getSeqId()), true);
            }

        }
        // Appointed assignees are merged into a per-next-node variable. An existing value is
        // parsed from its JSON text and unioned without duplicates, e.g. stored ["u1"] plus
        // [u1,u2] gives [u1,u2]. findNextUserTasksByOperate also sets param's processInstId, and
        // the Assert throws when it finds no next node.
        if (CollUtil.isNotEmpty(param.getAppointAssignees())) {
            List<String> nextNodeIds = new ArrayList<>();
            List<ProcessNode> nextUserTasks = ProcessRuntimeUtil.findNextUserTasksByOperate(processSchema, param);
            Assert.notEmpty(nextUserTasks, "未找到下一步节点");
            nextNodeIds.addAll(nextUserTasks.stream().map(ProcessElement::getId).collect(Collectors.toList()));
            nextNodeIds.forEach(nextNodeId -> {
                String nextNodeAppointVar = ProcessConst.FMT_TaskAppointAssigneesVar(nextNodeId);
                Object existVarValue = ProcessRuntimeUtil.getProcessVar(currentTask.getProcessInstanceId(), nextNodeAppointVar);
                if (ObjectUtil.isEmpty(existVarValue)) {
                    runtimeService.setVariable(currentTask.getProcessInstanceId(), nextNodeAppointVar, CollUtil.distinct(param.getAppointAssignees()));
                } else {
                    List<String> existAssignees = JSONUtil.toList(StrUtil.toString(existVarValue), String.class);
                    existAssignees.addAll(param.getAppointAssignees());
                    existAssignees = CollUtil.distinct(existAssignees);
                    runtimeService.setVariable(currentTask.getProcessInstanceId(), nextNodeAppointVar, CollUtil.distinct(existAssignees));
                }
            });
        }
    }

    /**
     * 根据当前选择操作类型查找下一任务节点
     */
    public static List<ProcessNode> findNextUserTasksByOperate(ProcessSchema processSchema, ProcessOperateParam param) {
        // Checks run in a fixed order, and the first match returns. A blank JUMP or BACK target
        // yields an empty list, TURN and ADD_SIGN yield the current node, and REJECT yields the
        // end event. A chosen edge yields its target, and a given target node yields that node.
        // Only after that are the single outgoing edge and the gateway behind it evaluated.
        List<ProcessNode> nextUserTasks = new ArrayList<>();
        String currentTaskNodeId;
        // When taskId is set, the task must exist, and param's processInstId is overwritten with
        // its instance. Otherwise the start task is the current node and processInstId is cleared,
        // meaning no instance exists yet.
        if (StrUtil.isNotBlank(param.getTaskId())) {
            TaskService taskService = SpringUtil.getBean(TaskService.class);
            Task task = taskService.createTaskQuery().taskId(param.getTaskId()).singleResult();
            currentTaskNodeId = task.getTaskDefinitionKey();
            param.setProcessInstId(task.getProcessInstanceId());
        } else {
            currentTaskNodeId = processSchema.getStartTask().getId();
            param.setProcessInstId(null);
        }
        if (OperateType.JUMP.equals(param.getOperate()) && StrUtil.isBlank(param.getTargetNodeId())) {
            return new ArrayList<>();
        }
        if (OperateType.BACK.equals(param.getOperate()) && StrUtil.isBlank(param.getTargetNodeId())) {
            return new ArrayList<>();
        }
        // 转办、加签时下一节点仍为当前节点
        if (OperateType.TURN.equals(param.getOperate()) || OperateType.ADD_SIGN.equals(param.getOperate())) {
            nextUserTasks.add(processSchema.getNode(currentTaskNodeId));
            return nextUserTasks;
        }
        // Returned as a one-element list even though the end event is not a user task.
        if (OperateType.REJECT.equals(param.getOperate())) {
            nextUserTasks.add(processSchema.getEndEvent());
            return nextUserTasks;
        }
        // 直接选择了流转路径
        if (StrUtil.isNotBlank(param.getSeqId())) {
            ProcessEdge edge = processSchema.getEdge(param.getSeqId());
            nextUserTasks.add(processSchema.getNode(edge.getTargetId()));
            return nextUserTasks;
        }
        // 直接指定了目标节点
        if (StrUtil.isNotBlank(param.getTargetNodeId())) {
            nextUserTasks.add(processSchema.getNode(param.getTargetNodeId()));
            return nextUserTasks;
        }

        // 获取运行环境变量
        JSONObject runtimeVars = new JSONObject();
        if (StrUtil.isNotBlank(param.getProcessInstId())) {
            RuntimeService runtimeService = SpringUtil.getBean(RuntimeService.class);
            runtimeVars = JSONUtil.parseObj(runtimeService.getVariables(param.getProcessInstId()));
        } else if (StrUtil.isNotBlank(param.getSeqId())) {
            runtimeVars.set(ProcessConst.FMT_EdgeVar(param.getSeqId()), true);
        }
        ProcessNode currentNode = processSchema.getNode(currentTaskNodeId);
        // 解析下一节点信息
        List<ProcessEdge> outEdges = processSchema.getOutEdges(currentTaskNodeId);
        Assert.notEmpty(outEdges, "用户节点【{}】未找到下一步连线", currentTaskNodeId);
        Assert.isTrue(outEdges.size() == 1, "用户节点【{}】下一步连线不唯一", currentTaskNodeId);
        ProcessEdge outEdge = outEdges.get(0);
        ProcessNode nextNode = processSchema.getNode(outEdge.getTargetId());
        Assert.notNull(nextNode, "用户节点【{}】的下一步节点[{}]不存在", currentTaskNodeId, outEdge.getTargetId());
        switch (nextNode.getType()) {
            case UserTask, StartTask -> {
                nextUserTasks.add(nextNode);
            }
            case ExclusiveGateway -> {
                if (nextNode.isChooseExclusiveGateway()) {
                    if (StrUtil.isBlank(param.getSeqId())) {
                        return new ArrayList<>();
                    }
                    ProcessEdge seq = CollUtil.findOne(outEdges, edge -> edge.getId().equals(param.getSeqId()));
                    ProcessNode targetNode = processSchema.getNode(seq.getTargetId());
                    nextUserTasks.add(targetNode);
                } else {
                    // Condition gateway: the submitted form data replaces the stored one, and the
                    // first edge in the gateway's out-edge order whose condition passes wins. No
                    // match throws.
                    List<ProcessEdge> gatewayEdges = processSchema.getOutEdges(nextNode.getId());
                    runtimeVars.set(ProcessConst.VAR_FORM_DATA, param.getFormData());
                    JSONObject finalRuntimeVars = runtimeVars;
                    ProcessEdge successEdge = CollUtil.findOne(gatewayEdges, edge -> execEdgeCondition(edge, param.getProcessInstId(), finalRuntimeVars));
                    Assert.notNull(successEdge, "节点[{}]后的网关未匹配到连线,请检查连线条件", currentNode.getConfig().getLabel(), nextNode.getId());
                    ProcessNode targetNode = processSchema.getNode(successEdge.getTargetId());
                    Assert.notNull(targetNode, "连线{}对应的目标节点不存在", successEdge.getId());
                    nextUserTasks.add(targetNode);
                }
            }
            // Parallel gateway: every outgoing target is returned, in edge order.
            case ParallelGateway -> {
                List<ProcessEdge> parallelGatewayOutEdges = processSchema.getOutEdges(nextNode.getId());
                CollUtil.forEach(parallelGatewayOutEdges, (edge, index) -> {
                    ProcessNode targetNode = processSchema.getNode(edge.getTargetId());
                    Assert.notNull(targetNode, "连线{}对应的目标节点不存在", edge.getId());
                    nextUserTasks.add(targetNode);
                });
            }
            // Inclusive gateway: every edge whose condition passes contributes its target. Unlike
            // the exclusive case, no match gives an empty list rather than an error.
            case InclusiveGateway -> {
                List<ProcessEdge> inclusiveGatewayOutEdges = processSchema.getOutEdges(nextNode.getId());
                runtimeVars.set(ProcessConst.VAR_FORM_DATA, param.getFormData());
                JSONObject finalRuntimeVars = runtimeVars;
                List<ProcessEdge> matchedEdges = inclusiveGatewayOutEdges.stream().filter(edge -> execEdgeCondition(edge, param.getProcessInstId(), finalRuntimeVars)).collect(Collectors.toList());
                CollUtil.forEach(matchedEdges, (edge, index) -> {
                    ProcessNode targetNode = processSchema.getNode(edge.getTargetId());
                    Assert.notNull(targetNode, "连线{}对应的目标节点不存在", edge.getId());
                    nextUserTasks.add(targetNode);
                });
            }
            // Any other node type after the current node, such as an end event, leaves the list
            // empty.
            default -> {
            }
        }
        return nextUserTasks;
    }

    /**
     * 执行流转路径条件
     *
     * @param edge          流转路径参数
     * @param processInstId 流程实例ID
     * @return true 可通过
     */
    public static boolean execEdgeCondition(ProcessEdge edge, String processInstId, JSONObject runtimeVars) {
        // An edge whose expression equals the empty-condition constant always passes, and no
        // provider or expression is run.
        String expression = edge.getConditionExpression();
        if (StrUtil.equals(expression, ProcessConst.EMPTY_CONDITION_EXPRESSION)) {
            return true;
        }
        // SQL and JAVA results are written into runtimeVars under the edge's own variable, so an
        // expression reading that variable sees the provider's result. This mutates the caller's
        // object, which the inclusive gateway reuses across all its edges.
        switch (edge.getConfig().getConditionInfo().getConditionType()) {
            case SQL -> {
                boolean sqlValue = execSqlCondition(processInstId, edge, edge.getConfig().getConditionInfo().getSqlCondition(), runtimeVars);
                runtimeVars.set(ProcessConst.FMT_EdgeVar(edge.getId()), sqlValue);
            }
            case JAVA -> {
                boolean javaValue = execJavaCondition(processInstId, edge, edge.getConfig().getConditionInfo().getJavaCondition(), runtimeVars);
                runtimeVars.set(ProcessConst.FMT_EdgeVar(edge.getId()), javaValue);
            }
            default -> {

            }
        }
        // Same binding as formatTemplateByVars, but the expression is coerced to Boolean. For
        // example, a SQL condition returning rows sets the edge variable true before evaluation.
        SimpleContext context = new SimpleContext();
        for (var entry : runtimeVars.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                context.setVariable(entry.getKey(), JUELFactory.createValueExpression(value, value.getClass()));
            }
        }
        context.getELResolver().setValue(context, null, StrUtil.class.getSimpleName(), new StrUtil());
        ValueExpression e = JUELFactory.createValueExpression(context, expression, Boolean.class);
        return (Boolean) e.getValue(context);
    }


    /**
     * 执行java办理人提供者
     *
     * @param processInstId 当前流程实例ID
     * @param runtimeVars   流程运行变量
     */
    public static List<String> execJavaAssigneeProvider(ProcessSchema processSchema, String processInstId, String nodeId, String className, JSONObject runtimeVars) {
        // The class name is loaded and its Spring bean must implement IProcessAssigneeProvider.
        // Any failure is logged and rethrown as BusinessException, unlike the condition providers,
        // which return false.
        try {
            IProcessAssigneeProvider assigneeProvider = (IProcessAssigneeProvider) SpringUtil.getBean(Class.forName(className));
            return assigneeProvider.getAssigneeList(processSchema, processInstId, nodeId, runtimeVars);
        } catch (Exception e) {
            log.error("执行java获取办理人出错:", e);
            throw new BusinessException("执行java获取办理人出错:{}", e, className);
        }
    }

    /**
     * 执行sql办理人提供者
     *
     * @param processInstId 当前流程实例ID
     * @param runtimeVars   流程运行变量
     */
    public static List<String> execSqlAssigneeProvider(ProcessSchema processSchema, String processInstId, String nodeId, String sql, JSONObject runtimeVars) {
        // Adds the instance ID and login user to runtimeVars, changing the caller's object, so the
        // SQL can bind them as parameters. User IDs are read from the "userId" column of the
        // result.
        runtimeVars.set(ProcessConst.VAR_PROCESS_INSTID, processInstId);
        runtimeVars.set(ProcessConst.VAR_LOGIN_USERID, SecurityUtil.getUserId());
        runtimeVars.set(ProcessConst.VAR_LOGIN_USERNAME, SecurityUtil.getUserName());
        DataSet ds = execSql(sql, runtimeVars);
        return ds.getStrings("userId");
    }

    /**
     * 执行java条件提供者
     *
     * @param edge          当前决策路线
     * @param processInstId 当前流程实例ID
     * @param runtimeVars   流程运行变量
     * @return true 可通过
     */
    public static boolean execJavaCondition(String processInstId, ProcessEdge edge, String className, JSONObject runtimeVars) {
        // The provider receives the historic instance looked up by processInstId together with the
        // edge and variables. Any exception is logged and treated as false, so a failing provider
        // closes the edge instead of aborting.
        try {
            IProcessConditionProvider conditionProvider = (IProcessConditionProvider) SpringUtil.getBean(Class.forName(className));
            HistoryService historyService = SpringUtil.getBean(HistoryService.class);
            HistoricProcessInstance processInstance = historyService.createHistoricProcessInstanceQuery().processInstanceId(processInstId).singleResult();
            return conditionProvider.testCondition(processInstance, edge, runtimeVars);
        } catch (Exception e) {
            log.error("执行java条件判断出错:", e);
            return false;
        }
    }

    /**
     * 执行sql条件提供者
     *
     * @param edge          当前决策路线
     * @param processInstId 当前流程实例ID
     * @param sql           返回非空记录集 则为true
     * @param runtimeVars   流程运行变量
     * @return true 可通过
     */
    public static boolean execSqlCondition(String processInstId, ProcessEdge edge, String sql, JSONObject runtimeVars) {
        // Any returned row means true, while a null or empty result means false. Exceptions are
        // logged and also give false.
        try {
            runtimeVars.set(ProcessConst.VAR_PROCESS_INSTID, processInstId);
            runtimeVars.set(ProcessConst.VAR_LOGIN_USERID, SecurityUtil.getUserId());
            runtimeVars.set(ProcessConst.VAR_LOGIN_USERNAME, SecurityUtil.getUserName());
            DataSet dataSet = execSql(sql, runtimeVars);
            return dataSet != null && !dataSet.isEmpty();
        } catch (Exception e) {
            log.error("执行SQL条件判断异常", e);
            return false;
        }
    }

    /**
     * 执行SQL查询
     *
     * @param sql         筛选sql
     * @param runtimeVars 流程运行变量
     * @return 查询结果
     */
    public static DataSet execSql(String sql, JSONObject runtimeVars) {
        // Every runtime variable is passed as a named parameter into the ConfigStore, and the SQL
        // runs through the AnylineService bean with those parameters.
        ConfigStore conditions = new DefaultConfigStore();
        runtimeVars.forEach((entry) -> {
            conditions.param(entry.getKey(), entry.getValue());
        });
        AnylineService<?> anylineService = SpringUtil.getBean(AnylineService.class);
        return anylineService.querys(sql, conditions);
    }

    /**
     * Round-trips through JSON, so callers get new objects and changes to them leave the static
     * list untouched.
     */
    public static List<SelectOption> getProcessVars() {
        return JSONUtil.toList(JSONUtil.toJsonStr(processVars), SelectOption.class);
    }

    /**
     * 获取历史流程节点间的关系（Pair）集合
     *
     * @param processInstId 流程实例ID
     * @return Pair<上个节点ID, 下个节点ID>
     */
    public static List<Pair<String, String>> getProcessHisPaths(String processInstId) {
        // Only finished activities are read, ordered by start time. Multi-instance bodies are then
        // dropped, and the rest are sorted and grouped by sequence counter into a LinkedHashMap,
        // which keeps that order. Each group is treated as one step of the path.
        HistoryService historyService = SpringUtil.getBean(HistoryService.class);

        List<HistoricActivityInstanceEntity> activityInstances = Convert.toList(HistoricActivityInstanceEntity.class, historyService.createHistoricActivityInstanceQuery()
                .processInstanceId(processInstId)
                .finished()
                .orderByHistoricActivityInstanceStartTime()
                .asc()
                .list());
        List<List<String>> activitysSet = new ArrayList<>(activityInstances.stream()
                .filter(actInst -> !ArrayUtil.contains(EXCLUDE_TYPES, actInst.getActivityType()))
                .sorted(Comparator.comparing(HistoryEvent::getSequenceCounter))
                .collect(Collectors.groupingBy(HistoryEvent::getSequenceCounter, LinkedHashMap::new, Collectors.mapping(HistoricActivityInstanceEventEntity::getActivityId, Collectors.toList())))
                .values());
        List<Pair<String, String>> hisPaths = new ArrayList<>();
        // Each step is linked to the next by a cross product of distinct IDs. For example, steps
        // [A], [B,C], [D] give A→B, A→C, B→D, C→D, and self pairs are removed afterwards.
        for (int i = 0; i < activitysSet.size() - 1; i++) {
            List<String> current = CollUtil.distinct(activitysSet.get(i));
            List<String> next = CollUtil.distinct(activitysSet.get(i + 1));
            hisPaths.addAll(current.stream().flatMap(currentId -> next.stream().map(nextId -> Pair.of(currentId, nextId))).collect(Collectors.toList()));
        }
        // 去除上下节点ID相同的
        hisPaths = hisPaths.stream().filter(pair -> !pair.getKey().equals(pair.getValue())).collect(Collectors.toList());
        return hisPaths;
    }

    /**
     * 获取正在运行实例的变量
     */
    public static Object getProcessVar(String processInstId, String varName) {
        // Any engine exception, for example an unknown instance, is logged at warn level and
        // returned as null, so callers cannot tell a failure from an unset variable.
        RuntimeService runtimeService = SpringUtil.getBean(RuntimeService.class);
        try {
            return runtimeService.getVariable(processInstId, varName);
        } catch (Exception e) {
            log.warn(e.getMessage());
            return null;
        }

    }
}
