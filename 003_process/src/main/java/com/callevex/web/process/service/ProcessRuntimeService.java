/*
 * Runs Camunda process instances for a user and builds the views the approval screens read. The
 * write operations (start, pass, back, jump, turn, addSign) load the task through validAndGetTask
 * where a task id is given. They take the acting user from the request's userId or, if that is
 * blank, from the security context. Each then records an approval comment through
 * ProcessRuntimeUtil, changes the engine state and finally calls processInfoService.clearCache(),
 * all in one transaction on camundaBpmTransactionManager that rolls back on any Exception. The
 * read methods combine runtime task queries, history queries and a ProcessSchema parsed either
 * from a deployed AcFlow record or from a running instance.
 */
package com.callevex.web.process.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.lang.Pair;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.ac.service.AcFlowService;
import com.callevex.web.common.process.pojo.ProcessUser;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.config.security.SecurityUtil;
import com.callevex.web.core.exception.BusinessException;
import com.callevex.web.core.pojo.SelectOption;
import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.controller.params.ProcessOperateParam;
import com.callevex.web.process.controller.params.ProcessQueryParam;
import com.callevex.web.process.controller.results.ProcessDetail;
import com.callevex.web.process.controller.results.ProcessOperateInfo;
import com.callevex.web.process.controller.results.ProcessOperateItem;
import com.callevex.web.process.controller.results.TaskComment;
import com.callevex.web.process.controller.results.UserTaskInstItem;
import com.callevex.web.process.schema.ProcessEdge;
import com.callevex.web.process.schema.ProcessNode;
import com.callevex.web.process.schema.ProcessSchema;
import com.callevex.web.process.schema.config.ApproveConfig;
import com.callevex.web.process.schema.enums.ElementState;
import com.callevex.web.process.schema.enums.ElementType;
import com.callevex.web.process.schema.enums.OperateType;
import com.callevex.web.process.util.ProcessRuntimeUtil;
import com.mybatisflex.core.paginate.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import jakarta.annotation.Resource;

import org.camunda.bpm.engine.HistoryService;
import org.camunda.bpm.engine.RepositoryService;
import org.camunda.bpm.engine.RuntimeService;
import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.camunda.bpm.engine.history.HistoricTaskInstance;
import org.camunda.bpm.engine.history.HistoricVariableInstance;
import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.camunda.bpm.engine.runtime.ProcessInstanceModificationBuilder;
import org.camunda.bpm.engine.task.Comment;
import org.camunda.bpm.engine.task.IdentityLinkType;
import org.camunda.bpm.engine.task.Task;
import org.camunda.bpm.engine.task.TaskQuery;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.FlowNode;
import org.camunda.bpm.model.bpmn.instance.MultiInstanceLoopCharacteristics;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.UserTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.callevex.web.process.consts.ProcessConst.ASSIGNEE;
import static com.callevex.web.process.consts.ProcessConst.VAR_FORM_DATA;
import static com.callevex.web.process.consts.ProcessConst.VAR_INITIATOR;
import static com.callevex.web.process.consts.ProcessConst.VAR_INITIATOR_NAME;
import static com.callevex.web.process.consts.ProcessConst.VAR_PROCESS_NAME;

/**
 * <p>description : 流程运行时服务-启动,审批等流程实例运行时操作</p>
 **/
@Service
public class ProcessRuntimeService {

    private static final Logger log = LoggerFactory.getLogger(ProcessRuntimeService.class);

    /**
     * Resolves user ids into ProcessUser objects and display names; used for comment authors and
     * for the assignee names shown in lists.
     */
    @Autowired
    ProcessSelectorService processSelectorService;

    @Resource
    private RuntimeService runtimeService;
    @Resource
    private TaskService taskService;
    @Resource
    private HistoryService historyService;
    @Resource
    private RepositoryService repositoryService;
    /**
     * Looks up flow records by code; a record counts as usable only when its deploymentId is
     * non-blank, and it supplies the definition id and the JSON flow schema.
     */
    @Autowired
    AcFlowService acFlowService;
    /**
     * Its cache is cleared at the end of every write operation so that later reads do not show the
     * state from before the change.
     */
    @Autowired
    ProcessInfoService processInfoService;


    /**
     * 启动流程实例 如果有taskId则不启动  直接complete
     * @param param 启动流程实例参数
     */
    @Transactional(transactionManager = "camundaBpmTransactionManager", rollbackFor = Exception.class)
    public void start(ProcessOperateParam param) {
        // The user is resolved before the branch because both paths write a SUBMIT comment
        // authored by this user.
        ProcessUser currentUser = processSelectorService.getUser(StrUtil.blankToDefault(param.getUserId(), SecurityUtil.getUserId()));
        // A blank taskId means a new instance is started; a non-blank one means an existing task,
        // typically a returned start task, is resubmitted.
        if (StrUtil.isBlank(param.getTaskId())) {
            String initiator = StrUtil.blankToDefault(param.getUserId(), SecurityUtil.getUserId());
            Map<String, Object> variables = new HashMap<>();
            // The initiator falls back to the logged-in user in the same way as currentUser, so
            // the two always name the same person.
            variables.put(VAR_INITIATOR, initiator);
            variables.put(VAR_FORM_DATA, param.getFormData());
            // processCode is used as the BPMN process definition key, so the latest deployed
            // version of that key is started, tagged with the business key.
            ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(param.getProcessCode(),
                    param.getBusinessKey(),
                    variables);
            // singleResult throws in Camunda if the new instance already has more than one active
            // task, and returns null if it has none (for example when it ended at once).
            Task firstTask = taskService.createTaskQuery().processInstanceId(processInstance.getProcessInstanceId()).singleResult();
            // The first task is completed automatically only when its definition key equals the
            // StartTask enum name; any other first task is left open for its assignee.
            if (firstTask != null && ElementType.StartTask.name().equals(firstTask.getTaskDefinitionKey())) {
                // Variables and the comment are written before complete so that listeners and
                // gateway conditions fired by completion can already see them.
                ProcessRuntimeUtil.handleRuntimeVariables(firstTask, param);
                ProcessRuntimeUtil.handleUserTaskApprovalComment(firstTask.getId(), firstTask.getProcessInstanceId(), currentUser, OperateType.SUBMIT, param.getComment());
                taskService.complete(firstTask.getId());
            }
        } else {
            Task currentTask = validAndGetTask(param);
            ProcessRuntimeUtil.handleRuntimeVariables(currentTask, param);
            ProcessRuntimeUtil.handleUserTaskApprovalComment(currentTask.getId(), currentTask.getProcessInstanceId(), currentUser, OperateType.SUBMIT, param.getComment());
            taskService.complete(currentTask.getId());
        }
        // Runs after either branch, so the cache is also cleared when no start task was found.
        processInfoService.clearCache();
    }

    /**
     * 任务通过
     * @param param 参数
     */
    @Transactional(transactionManager = "camundaBpmTransactionManager", rollbackFor = Exception.class)
    public void pass(ProcessOperateParam param) {
        Task currentTask = validAndGetTask(param);
        ProcessUser currentUser = processSelectorService.getUser(StrUtil.blankToDefault(param.getUserId(), SecurityUtil.getUserId()));
        ProcessRuntimeUtil.handleRuntimeVariables(currentTask, param);
        // Unlike start, the comment type comes from the request's operate value rather than being
        // fixed to SUBMIT.
        ProcessRuntimeUtil.handleUserTaskApprovalComment(currentTask.getId(), currentTask.getProcessInstanceId(), currentUser, param.getOperate(), param.getComment());
        taskService.complete(currentTask.getId());
        processInfoService.clearCache();
    }

    /**
     * 任务退回
     * @param param 参数
     */
    @Transactional(transactionManager = "camundaBpmTransactionManager", rollbackFor = Exception.class)
    public void back(ProcessOperateParam param) {
        Task currentTask = validAndGetTask(param);
        ProcessUser currentUser = processSelectorService.getUser(StrUtil.blankToDefault(param.getUserId(), SecurityUtil.getUserId()));
        // With a blank target node nothing is changed and no comment is written; only the cache is
        // cleared.
        if (StrUtil.isNotBlank(param.getTargetNodeId())) {
            // The target is looked up in the BPMN model of this instance's own definition version;
            // Assert.notNull throws IllegalArgumentException with the operation's text and the
            // node id when it is absent.
            FlowNode targetTask = repositoryService.getBpmnModelInstance(currentTask.getProcessDefinitionId()).getModelElementById(param.getTargetNodeId());
            Assert.notNull(targetTask,"{}的目标节点不存在{}", param.getOperate().getText(), param.getTargetNodeId());
            ProcessRuntimeUtil.handleRuntimeVariables(currentTask, param);
            ProcessRuntimeUtil.handleUserTaskApprovalComment(currentTask.getId(), currentTask.getProcessInstanceId(), currentUser, param.getOperate(), StrUtil.format("退回至【{}】: ", targetTask.getName()) + param.getComment());
            // 修改流程实例
            ProcessInstanceModificationBuilder processInstanceModificationBuilder = runtimeService.createProcessInstanceModification(currentTask.getProcessInstanceId());
            // Keys of every active task in the instance are collected, not just the current one,
            // so parallel branches and multi-instance siblings are cancelled too; the Set turns
            // several instances of one node into a single cancelAllForActivity call.
            Set<String> taskDefinitionKeys = taskService.createTaskQuery().processInstanceId(currentTask.getProcessInstanceId()).list().stream().map(Task::getTaskDefinitionKey).collect(Collectors.toSet());
            taskDefinitionKeys.forEach(processInstanceModificationBuilder::cancelAllForActivity);
            // 从目标节点的第一条入线重新启动
            SequenceFlow sequenceFlow = CollUtil.getFirst(targetTask.getIncoming());
            // Starting the incoming transition, rather than the activity itself, makes the engine
            // enter the target node normally, so its assignment and listeners run again. Example:
            // active tasks A and B, target T with incoming flow f1 leads to A and B being
            // cancelled and a token placed on f1.
            processInstanceModificationBuilder.startTransition(sequenceFlow.getId()).execute();
        }
        processInfoService.clearCache();
    }

    /**
     * 节点跳转
     * @param param 参数
     */
    @Transactional(transactionManager = "camundaBpmTransactionManager", rollbackFor = Exception.class)
    public void jump(ProcessOperateParam param) {
        Task currentTask = validAndGetTask(param);
        ProcessUser currentUser = processSelectorService.getUser(StrUtil.blankToDefault(param.getUserId(), SecurityUtil.getUserId()));
        // Same mechanics as back; only the comment prefix differs, and a blank target likewise
        // changes nothing.
        if (StrUtil.isNotBlank(param.getTargetNodeId())) {
            FlowNode targetTask = repositoryService.getBpmnModelInstance(currentTask.getProcessDefinitionId()).getModelElementById(param.getTargetNodeId());
            Assert.notNull(targetTask,"{}的目标节点不存在{}", param.getOperate().getText(), param.getTargetNodeId());
            ProcessRuntimeUtil.handleRuntimeVariables(currentTask, param);
            ProcessRuntimeUtil.handleUserTaskApprovalComment(currentTask.getId(), currentTask.getProcessInstanceId(), currentUser, param.getOperate(), StrUtil.format("跳转至【{}】: ", targetTask.getName()) + param.getComment());
            // 修改流程实例
            ProcessInstanceModificationBuilder processInstanceModificationBuilder = runtimeService.createProcessInstanceModification(currentTask.getProcessInstanceId());
            Set<String> taskDefinitionKeys = taskService.createTaskQuery().processInstanceId(currentTask.getProcessInstanceId()).list().stream().map(Task::getTaskDefinitionKey).collect(Collectors.toSet());
            taskDefinitionKeys.forEach(processInstanceModificationBuilder::cancelAllForActivity);
            // 从目标节点的第一条入线重新启动
            SequenceFlow sequenceFlow = CollUtil.getFirst(targetTask.getIncoming());
            processInstanceModificationBuilder.startTransition(sequenceFlow.getId()).execute();
        }
        processInfoService.clearCache();
    }

    /**
     * 任务转办
     * @param param 参数
     */
    @Transactional(transactionManager = "camundaBpmTransactionManager", rollbackFor = Exception.class)
    public void turn(ProcessOperateParam param) {
        Task currentTask = validAndGetTask(param);
        // Exactly one new assignee is accepted; an empty list or two or more ids fail the
        // assertion before any change.
        Assert.notEmpty(param.getAppointAssignees(), "请指定转办的办理人");
        Assert.isTrue(param.getAppointAssignees().size() == 1, "只能转办给单一办理人");
        ProcessUser currentUser = processSelectorService.getUser(StrUtil.blankToDefault(param.getUserId(), SecurityUtil.getUserId()));
        String turnUserId = CollUtil.getFirst(param.getAppointAssignees());
        String turnUserName = processSelectorService.getUserName(turnUserId);

        // The comment is recorded while the task still belongs to the current user, and it embeds
        // the new assignee's display name.
        ProcessRuntimeUtil.handleUserTaskApprovalComment(currentTask.getId(), currentTask.getProcessInstanceId(), currentUser, param.getOperate(), StrUtil.format("转交给[{}]: {}", turnUserName, param.getComment()));

        // 取消任务的办理人
        taskService.getIdentityLinksForTask(currentTask.getId()).forEach(link -> {
            // Only ASSIGNEE links are deleted; candidate user and group links are left unchanged.
            if (StrUtil.equals(link.getType(), IdentityLinkType.ASSIGNEE)) {
                taskService.deleteUserIdentityLink(currentTask.getId(), link.getUserId(),link.getType());
            }
        });
        // 设置任务的办理人
        taskService.setAssignee(currentTask.getId(),turnUserId);
        processInfoService.clearCache();
    }

    /**
     * 任务加签
     * @param param 参数
     */
    @Transactional(transactionManager = "camundaBpmTransactionManager", rollbackFor = Exception.class)
    public void addSign(ProcessOperateParam param) {
        Task currentTask = validAndGetTask(param);
        Assert.notEmpty(param.getAppointAssignees(), "请指定加签人员");
        ProcessUser currentUser = processSelectorService.getUser(StrUtil.blankToDefault(param.getUserId(), SecurityUtil.getUserId()));
        // Display names of the added signers are joined with commas for the comment text only; the
        // ids themselves are used below.
        String assigneeUserNames = CollUtil.join(processSelectorService.getUserNames(param.getAppointAssignees()), ",");
        ProcessRuntimeUtil.handleUserTaskApprovalComment(currentTask.getId(), currentTask.getProcessInstanceId(), currentUser, param.getOperate(), StrUtil.format("添加加签人员[{}]: {}", assigneeUserNames, param.getComment()));
        UserTask userTask = repositoryService.getBpmnModelInstance(currentTask.getProcessDefinitionId()).getModelElementById(currentTask.getTaskDefinitionKey());
        // The BPMN model of the task's definition decides the strategy: a sequential
        // multi-instance node extends its assignee list, while any other node gets extra parallel
        // activity instances.
        if (userTask.getLoopCharacteristics() instanceof MultiInstanceLoopCharacteristics loop && loop.isSequential()) {
            // A sequential node allows no concurrent instance: the added signers follow the
            // current one in the node's assignee list.
            String executionId = currentTask.getExecutionId();
            // The assignee list variable name is derived from the node id by ProcessConst, so it
            // must match the collection variable that the multi-instance loop reads.
            String assigneesVar = ProcessConst.FMT_TaskAssigneesVar(currentTask.getTaskDefinitionKey());
            List<String> assignees = Convert.toList(String.class, runtimeService.getVariable(executionId, assigneesVar));
            // The new signers are inserted right after the current position. Example: assignees
            // [a,b,c] with loopCounter 0 (a is working) and added [x,y] gives insertion index 1
            // and the list [a,x,y,b,c].
            assignees.addAll(Convert.toInt(runtimeService.getVariable(executionId, "loopCounter")) + 1, param.getAppointAssignees());
            runtimeService.setVariable(executionId, assigneesVar, assignees);
            // nrOfInstances is raised by the number added (3 becomes 5 in the example) so that the
            // loop runs for the inserted signers instead of stopping after the original count.
            runtimeService.setVariable(executionId, "nrOfInstances", Convert.toInt(runtimeService.getVariable(executionId, "nrOfInstances")) + param.getAppointAssignees().size());
        } else {
            // Each added signer gets a separate modification that starts a new instance of the
            // same activity with the ASSIGNEE variable set for that instantiation; the current
            // task stays active alongside them.
            param.getAppointAssignees().forEach(assignee ->
                    runtimeService.createProcessInstanceModification(currentTask.getProcessInstanceId())
                            .startBeforeActivity(currentTask.getTaskDefinitionKey())
                            .setVariable(ASSIGNEE, assignee)
                            .execute()
            );
        }
        processInfoService.clearCache();
    }

    /**
     * Returns one page of active to-do tasks, newest first; a blank assignee lists active tasks of
     * every user. Each item is then enriched with its process variables, its historic instance
     * data and the assignee's display name, and the total comes from a count on the same query.
     */
    public Page<UserTaskInstItem> pageToDoTasks(PageRequest<UserTaskInstItem> page, boolean mobile,
                                                String assignee, String searchKey) {
        // 以创建时间降序排列
        TaskQuery taskQuery = taskService.createTaskQuery().active().orderByTaskCreateTime().desc();
        if(StrUtil.isNotBlank(assignee)){
            taskQuery.taskAssignee(assignee);
        }
        // The search key is matched with SQL LIKE wildcards on both the process name and the
        // initiator name variables, joined by OR, so either match includes the task.
        if (StrUtil.isNotBlank(searchKey)){
            // 流程名称或发起人名称任一匹配即可
            taskQuery.or()
                    .processVariableValueLike(VAR_PROCESS_NAME, "%" + searchKey +"%")
                    .processVariableValueLike(VAR_INITIATOR_NAME, "%" + searchKey +"%")
                    .endOr();
        }
        // startIndex and pageSize are turned into ints for listPage; each Task is wrapped in a
        // UserTaskInstItem.
        List<UserTaskInstItem> list = taskQuery.listPage(Convert.toInt(page.getStartIndex()),  Convert.toInt(page.getPageSize()))
                .stream().map(UserTaskInstItem::new).collect(Collectors.toList());
        // For an empty page the records are left as they are on the incoming page object and only
        // the total is set.
        if(!list.isEmpty()){
            // 变量
            List<String> processInstIds = list.stream().map(UserTaskInstItem::getProcessInstId).distinct().collect(Collectors.toList());
            // Variables for all instances on the page are loaded in one history query and grouped
            // by instance id, which avoids a query per task.
            Map<String, List<HistoricVariableInstance>> varsMap = historyService.createHistoricVariableInstanceQuery()
                    .processInstanceIdIn(processInstIds.toArray(new String[0]))
                    .list().stream().collect(Collectors.groupingBy(HistoricVariableInstance::getProcessInstanceId));
            List<HistoricProcessInstance> processInstanceList = historyService.createHistoricProcessInstanceQuery()
                    .processInstanceIds(list.stream().map(UserTaskInstItem::getProcessInstId).distinct().collect(Collectors.toSet()))
                    .list();
            list.forEach(item -> {
                if (varsMap.containsKey(item.getProcessInstId())) {
                    item.fillVariables(varsMap.get(item.getProcessInstId()));
                }
                // Each item looks up its historic instance by a linear search of the batch result;
                // if none is found a warning is logged and the item keeps only task data.
                HistoricProcessInstance processInstance = CollUtil.findOne(processInstanceList, p -> p.getId().equals(item.getProcessInstId()));
                if (processInstance != null) {
                    item.fillByProcessInst(processInstance);
                }else{
                    log.warn("未找到任务对应流程实例:{}", item.getProcessInstId());
                }
                item.setAssigneeName(processSelectorService.getUserName(item.getAssignee()));
            });
            page.setRecords(list);
        }
        // count() reuses the same filters as the page query, so the total reflects all matching
        // tasks, not only this page.
        page.setTotalRow(taskQuery.count());
        return page;
    }

    /**
     * 获取流程详情-流程详情-包含关联业务ID和流程实例ID
     * @param processCode 流程发布编码 和 businessKey 不能同时为空
     * @param businessKey 业务ID
     */
    public ProcessDetail getProcessDetail(String processCode, String businessKey, String userId) {
        // At least one of processCode and businessKey is required; if both are given, processCode
        // wins and businessKey is ignored.
        if(StrUtil.isAllBlank(processCode, businessKey)){
            throw new BusinessException("流程编码或业务主键不能为空");
        }
        ProcessDetail processDetail = new ProcessDetail();
        if(StrUtil.isNotBlank(processCode)){
            AcFlow acFlow = acFlowService.findByCode(processCode);
            if (acFlow == null || StrUtil.isBlank(acFlow.getDeploymentId())) {
                throw new BusinessException("流程不存在或未部署");
            }else{
                // With a process code the detail describes a process that has not started yet: the
                // deployed schema, the start form, current node StartTask and state None, with no
                // comments or history.
                ProcessSchema processSchema = JSONUtil.toBean(acFlow.getFlowSchema(), ProcessSchema.class);
                processDetail.setSchema(processSchema);
                processDetail.setFormCode(processSchema.processStartFormCode());
                processDetail.setCurrentNodeId(ElementType.StartTask.name());
                processDetail.setState(ElementState.None);
                return processDetail;
            }
        }else{
            // singleResult throws in Camunda if more than one historic instance carries the same
            // business key.
            HistoricProcessInstance processInstance = historyService.createHistoricProcessInstanceQuery()
                    .processInstanceBusinessKey(businessKey).singleResult();
            if (processInstance == null) {
                throw new BusinessException("业务主键对应的流程实例不存在");
            }
            ProcessSchema processSchema = ProcessRuntimeUtil.getProcessSchema(processInstance.getId());
            processDetail.setProcessInstId(processInstance.getId());
            processDetail.setSchema(processSchema);
            // Any state other than ACTIVE is shown with the process form; the delete reason REJECT
            // marks it as rejected, and every other non-active case as finished.
            if (!"ACTIVE".equals(processInstance.getState())) {
                processDetail.setFormCode(processSchema.processFormCode());
                processDetail.setState(OperateType.REJECT.name().equals(processInstance.getDeleteReason()) ? ElementState.Reject : ElementState.Finish);
            } else {
                processDetail.setState(ElementState.Active);
                // The current node and form follow the first active task assigned to userId; if
                // the user holds none, the process form is used and currentNodeId stays unset.
                Task task = CollUtil.getFirst(taskService.createTaskQuery().active()
                        .taskAssignee(userId)
                        .processInstanceId(processInstance.getId())
                        .list());
                if (task != null) {
                    processDetail.setFormCode(processSchema.getNodeFormCode(task.getTaskDefinitionKey()));
                    processDetail.setCurrentNodeId(task.getTaskDefinitionKey());
                } else {
                    processDetail.setFormCode(processSchema.processFormCode());
                }
            }
            List<TaskComment> processComments = getProcessComments(processInstance.getId());
            processDetail.setComments(processComments);
            // History path pairs are marked Finish on the schema's edges; the pair values are the
            // node ids visited, deduplicated below while keeping their first-visit order.
            List<Pair<String, String>> hisPath = ProcessRuntimeUtil.getProcessHisPaths(processInstance.getId());
            processSchema.fillProcessEdgeState(hisPath, ElementState.Finish);
            List<String> hisNodeIds = hisPath.stream().map(Pair::getValue).distinct().collect(Collectors.toList());
            // 当前节点
            List<Task> taskList = taskService.createTaskQuery()
                    .orderByTaskCreateTime()
                    .desc()
                    .processInstanceId(processInstance.getId())
                    .active()
                    .list();
            // 获取taskList 的 taskDefinitionKey 到 和 userName的映射
            Map<String, List<String>> taskAssigneeMap = taskList.stream().collect(Collectors.groupingBy(Task::getTaskDefinitionKey, Collectors.mapping(task -> processSelectorService.getUserName(task.getAssignee()), Collectors.toList())));
            processSchema.filllProcessCommentAndState(hisNodeIds, processComments, taskAssigneeMap);
        }
        return processDetail;
    }

    /**
     * 获取流程详情-流程审批时评论信息
     * @param processInstId 流程实例ID
     * @return 评论列表
     */
    public List<TaskComment> getProcessComments(String processInstId) {
        List<TaskComment> processComments = new ArrayList<>();
        // Historic tasks are ordered by end time ascending, so the comment list follows the order
        // in which tasks were completed. Comments of one task keep the order returned by
        // getProcessInstanceComments, and comments not tied to any task of this instance are not
        // included.
        List<HistoricTaskInstance> historicTaskInstanceList = historyService.createHistoricTaskInstanceQuery()
                .processInstanceId(processInstId).orderByHistoricTaskInstanceEndTime().asc().list();
        List<Comment> processInstanceComments = taskService.getProcessInstanceComments(processInstId);
        historicTaskInstanceList.forEach(historicTaskInstance -> {
            // Each historic task filters the full comment list again, so the cost grows with tasks
            // times comments.
            List<Comment> taskComments = processInstanceComments.stream().filter(comment -> comment.getTaskId().equals(historicTaskInstance.getId())).collect(Collectors.toList());
            taskComments.forEach(comment -> {
                TaskComment taskComment = TaskComment.create(historicTaskInstance, comment);
                processComments.add(taskComment);
            });
        });
        return processComments;
    }


    /**
     * 获取流程审批信息
     * @param param 查询参数
     * @return 流程审批信息
     */
    public ProcessOperateInfo getProcessOperateInfo(ProcessQueryParam param) {
        ProcessOperateInfo processOperateInfo = new ProcessOperateInfo();
        processOperateInfo.setBusinessKey(param.getBusinessKey());
        processOperateInfo.setUserId(param.getUserId());
        ProcessSchema processSchema;
        // The source of the schema and current node is chosen in priority order: task id, then
        // process code (a not-yet-started flow), then business key with the user's own active
        // task.
        if (StrUtil.isNotBlank(param.getTaskId())) {
            Task task = taskService.createTaskQuery().taskId(param.getTaskId()).singleResult();
            Assert.notNull(task, "任务已失效", param.getTaskId());
            processSchema = ProcessRuntimeUtil.getProcessSchema(task.getProcessInstanceId());
            processOperateInfo.setProcessInstId(task.getProcessInstanceId());
            processOperateInfo.setTaskId(task.getId());
            processOperateInfo.setCurrentNodeId(task.getTaskDefinitionKey());
        } else if(StrUtil.isNotBlank(param.getProcessCode())) {
            AcFlow acFlow = acFlowService.findByCode(param.getProcessCode());
            Assert.isTrue(acFlow != null && StrUtil.isNotBlank(acFlow.getDeploymentId()), "流程{}不存在或未部署", param.getProcessCode());
            // The model comes from the flow record's definition id, so the schema reflects exactly
            // that deployed version.
            BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(acFlow.getDefinitionId());
            processSchema = ProcessRuntimeUtil.getProcessSchema(modelInstance);
            // Before a start the current node is the schema's start task, and processInstId stays
            // blank, which selects the variable branch below.
            processOperateInfo.setCurrentNodeId(processSchema.getStartTask().getId());
            processOperateInfo.setProcessCode(param.getProcessCode());
        } else if(StrUtil.isNotBlank(param.getBusinessKey())) {
            HistoricProcessInstance processInstance = historyService.createHistoricProcessInstanceQuery().processInstanceBusinessKey(param.getBusinessKey()).singleResult();
            Assert.notNull(processInstance, "未发现主键{}关联的流程实例", param.getBusinessKey());
            processSchema = ProcessRuntimeUtil.getProcessSchema(processInstance.getId());
            // Only a task that is active and assigned to param.getUserId() qualifies; the first
            // one returned is used if there are several.
            Task task = CollUtil.getFirst(taskService.createTaskQuery().active().taskAssignee(param.getUserId())
                    .processInstanceId(processInstance.getId()).list());
            Assert.notNull(task, "流程{}不存在当前人代办任务", processInstance.getId());
            processOperateInfo.setProcessInstId(processInstance.getId());
            processOperateInfo.setTaskId(task.getId());
            processOperateInfo.setBusinessKey(processInstance.getBusinessKey());
            processOperateInfo.setCurrentNodeId(task.getTaskDefinitionKey());
        }else{
            throw new BusinessException("参数不正确");
        }
        //当前流程节点
        ProcessNode currentNode = processSchema.getNode(processOperateInfo.getCurrentNodeId());
        JSONObject runtimeVars;
        // Without an instance the variables for assignee resolution are built from the request:
        // initiator, business key and form data.
        if(StrUtil.isBlank(processOperateInfo.getProcessInstId())){
            runtimeVars = new JSONObject();
            runtimeVars.set(ProcessConst.VAR_INITIATOR, param.getUserId());
            runtimeVars.set(ProcessConst.VAR_BUSINESS_KEY, param.getBusinessKey());
            runtimeVars.set(ProcessConst.VAR_FORM_DATA, param.getFormData());
        }else{
            RuntimeService runtimeService = SpringUtil.getBean(RuntimeService.class);
            // With an instance all of its runtime variables are read and converted to JSON for
            // assignee resolution.
            runtimeVars = JSONUtil.parseObj(runtimeService.getVariables(processOperateInfo.getProcessInstId()));
        }
        List<ProcessOperateItem> operateItems = new ArrayList<>();
        // Display settings and buttons come from the approve configuration of the current node,
        // while the comment list and the required flag come from the process-level configuration.
        ApproveConfig approveConfig = currentNode.getConfig().getApproveConfig();
        processOperateInfo.setButtonShowType(approveConfig.getButtonShowType());
        processOperateInfo.setButtonLabel(approveConfig.getButtonLabel());
        processOperateInfo.setShowNextInfo(approveConfig.isShowNextInfo());
        processOperateInfo.setCommentList(processSchema.getConfig().getCommentList());
        CollUtil.forEach(approveConfig.getButtons(), (buttonInfo, i) -> {
            ProcessOperateItem item = ProcessOperateItem.of(buttonInfo);
            // 如果是指定人 绑定下用户信息
            if(item.isAppoint()){
                // For buttons that appoint users, the candidate ids are resolved up front from the
                // button's assignee type and value against the current variables.
                List<String> appointIds = ProcessRuntimeUtil.resloveAssigneeIds(processSchema, processOperateInfo.getProcessInstId(), currentNode.getId(),
                        buttonInfo.getAssigneeType(), buttonInfo.getAssigneeValue(), runtimeVars);
                item.setAppointAssigneeIds(appointIds);
            }
            // 如果是退回 带出目标节点信息
            if(item.isUserBack()){
                item.setUserBackType(currentNode.getConfig().getUserBackType());
                // Back buttons get a preset target derived from the node's back type and
                // configured back node id.
                String targetNodeId = ProcessRuntimeUtil.resloveBackNodeId(currentNode.getConfig().getUserBackType(), currentNode.getConfig().getAppointBackNodeId());
                item.setTargetNodeId(targetNodeId);
            }
            // 跳转的目标节点留空
            if(item.isJump()){
                // Jump targets are always cleared here so that the caller has to choose one from
                // the selectable node list.
                item.setTargetNodeId(null);
            }
            operateItems.add(item);
        });
        processOperateInfo.setOperateItems(operateItems);
        processOperateInfo.setCommentRequired(processSchema.getConfig().isCommentRequired());
        // 可选节点信息带出
        processOperateInfo.setNodeList(processSchema.processSelectableNodes().stream().map(node -> SelectOption.of(node.getId(), node.getConfig().getLabel())).collect(Collectors.toList()));
        // 计算下一节点
        List<ProcessNode> nextNodes = processSchema.getNextNodes(processOperateInfo.getCurrentNodeId());
        // Exactly one next node is required. If that node is a choose-type exclusive gateway, each
        // outgoing edge becomes a branch option labelled with its first label text or 分支 plus its
        // index, e.g. two unlabelled edges give 分支0 and 分支1.
        if (nextNodes.size() == 1) {
            ProcessNode nextNode = nextNodes.get(0);
            if (nextNode.isChooseExclusiveGateway()) {
                List<ProcessEdge> branches = processSchema.getOutEdges(nextNode.getId());
                CollUtil.forEach(branches, (branch, i) ->
                        processOperateInfo.addBranch(SelectOption.of(branch.getId(),StrUtil.blankToDefault(branch.getFirstLabelText(), "分支" + i))));
            }
            return processOperateInfo;
        } else {
            // Zero or several next nodes are treated as a design error and raise a
            // BusinessException naming the current node.
            throw new BusinessException("流程设计错误,当前节点{}没有唯一下一步节点", processOperateInfo.getCurrentNodeId());
        }
    }

    /**
     * 获取跳转时下一步待办节点默认参考信息
     * @param param 参数
     * @return 流程节点
     */
    public List<ProcessNode> getNextUserTasks(ProcessOperateParam param) {
        ProcessSchema processSchema;
        // A SUBMIT with a process code uses the deployed definition; otherwise an active task id
        // selects the running instance's schema, and with neither the assertion below fails.
        if (OperateType.SUBMIT == param.getOperate() && StrUtil.isNotBlank(param.getProcessCode())) {
            AcFlow acFlow = acFlowService.findByCode(param.getProcessCode());
            Assert.isTrue(acFlow != null && StrUtil.isNotBlank(acFlow.getDeploymentId()), "流程{}不存在或未部署", param.getProcessCode());
            BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(acFlow.getDefinitionId());
            processSchema = ProcessRuntimeUtil.getProcessSchema(modelInstance);
        } else if(StrUtil.isNotBlank(param.getTaskId())) {
            Task task = CollUtil.getFirst(taskService.createTaskQuery().active().taskId(param.getTaskId()).list());
            Assert.notNull(task, "任务ID{}不存在", param.getTaskId());
            HistoricProcessInstance processInstance = historyService.createHistoricProcessInstanceQuery().processInstanceId(task.getProcessInstanceId()).singleResult();
            Assert.notNull(processInstance, "任务ID{}对应的流程实例不存在", task.getId());
            processSchema = ProcessRuntimeUtil.getProcessSchema(processInstance.getId());
        }else{
            processSchema = null;
        }
        Assert.notNull(processSchema, "流程配置为空");
        // Finding the next user tasks for this operation is left to ProcessRuntimeUtil; this
        // method only fills in the assignee names shown for each.
        List<ProcessNode> nextUserTasks = ProcessRuntimeUtil.findNextUserTasksByOperate(processSchema, param);
        // 将默认审批人置为当前审批AssigneeName
        nextUserTasks.forEach(nextUserTask -> {
            // When the request appoints assignees, they are merged with any appoint variable
            // already stored for that next node instead of replacing it.
            if(CollUtil.isNotEmpty(param.getAppointAssignees())){
                // 结合流程已有的指派人变量
                String nextNodeAppointVar = ProcessConst.FMT_TaskAppointAssigneesVar(nextUserTask.getId());
                Object existVarValue = ProcessRuntimeUtil.getProcessVar(param.getProcessInstId(), nextNodeAppointVar);
                if (ObjectUtil.isEmpty(existVarValue)) {
                    List<String> userNames = processSelectorService.getUserNames(CollUtil.distinct(param.getAppointAssignees()));
                    nextUserTask.getConfig().setCurrentAssigneeNames(CollUtil.join(userNames, ","));
                } else {
                    // The stored value is read as a JSON array of ids and combined with the new
                    // ones. Example: stored [u1,u2] plus appointed [u2,u3] gives [u1,u2,u3], which
                    // is then turned into names.
                    List<String> existAssignees = JSONUtil.toList(StrUtil.toString(existVarValue), String.class);
                    existAssignees.addAll(param.getAppointAssignees());
                    existAssignees = CollUtil.distinct(existAssignees);
                    List<String> userNames = processSelectorService.getUserNames(CollUtil.distinct(existAssignees));
                    nextUserTask.getConfig().setCurrentAssigneeNames(CollUtil.join(userNames, ","));
                }
            }else{
                // Without appointed assignees the node's configured assignee type and value are
                // resolved; the variables stay empty when there is no instance id and are reloaded
                // for each next node.
                JSONObject runtimeVars = new JSONObject();
                if (StrUtil.isNotBlank(param.getProcessInstId())) {
                    runtimeVars = JSONUtil.parseObj(runtimeService.getVariables(param.getProcessInstId()));
                }
                List<String> assigneeList = ProcessRuntimeUtil.resloveAssigneeIds(processSchema, param.getProcessInstId(), nextUserTask.getConfig().getId(),
                        nextUserTask.getConfig().getAssigneeType(), nextUserTask.getConfig().getAssigneeValue(), runtimeVars);
                List<String> userNames = processSelectorService.getUserNames(CollUtil.distinct(assigneeList));
                nextUserTask.getConfig().setCurrentAssigneeNames(CollUtil.join(userNames, ","));
            }
        });
        return nextUserTasks;
    }

    /**
     * 检查参数合法性并获取任务
     * @param param 参数
     * @return 任务
     */
    public Task validAndGetTask(ProcessOperateParam param) {
        // Shared by all write operations; a null result, meaning an unknown or already completed
        // task, becomes a BusinessException carrying the requested id.
        Task task = taskService.createTaskQuery().taskId(param.getTaskId()).singleResult();
        if(ObjectUtil.isEmpty(task)){
            throw new BusinessException("任务不存在,任务ID:{}", param.getTaskId());
        }
        return task;
    }

}
