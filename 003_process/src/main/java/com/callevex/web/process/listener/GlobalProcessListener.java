/*
 * Reacts to Camunda engine callbacks for processes described by a ProcessSchema, which each
 * handler reads from the execution or task variables through ProcessRuntimeUtil. As a JavaDelegate
 * it logs instance start and end, and initialises instance variables on start. As Spring event
 * listeners it handles three cases. When a sequence flow into a user task is taken, it writes that
 * node's assignee variable. When an exclusive gateway starts, it evaluates SQL and JAVA edge
 * conditions into boolean edge variables. When a non-start user task is created, it may complete
 * it at once, reject the whole instance, or complete it because the assignee repeats.
 */
package com.callevex.web.process.listener;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.callevex.web.common.process.pojo.ProcessUser;
import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.schema.ProcessEdge;
import com.callevex.web.process.schema.ProcessNode;
import com.callevex.web.process.schema.ProcessSchema;
import com.callevex.web.process.schema.base.ApprovalComment;
import com.callevex.web.process.schema.config.ConditionInfo;
import com.callevex.web.process.schema.config.NodeConfig;
import com.callevex.web.process.schema.config.ProcessConfig;
import com.callevex.web.process.schema.enums.AutoDistinctType;
import com.callevex.web.process.schema.enums.ElementType;
import com.callevex.web.process.schema.enums.EmptyApproveType;
import com.callevex.web.process.schema.enums.EventType;
import com.callevex.web.process.schema.enums.OperateType;
import com.callevex.web.process.service.ProcessSelectorService;
import com.callevex.web.process.util.ProcessRuntimeUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.HistoryService;
import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.bpm.engine.history.HistoricActivityInstance;
import org.camunda.bpm.engine.history.HistoricTaskInstance;
import org.camunda.bpm.engine.task.Comment;
import org.camunda.bpm.model.bpmn.instance.ExclusiveGateway;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.UserTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * 流程监听类,用于处理流程引擎运行时的事件,包括:
 * 流程实例,连线,网关,节点等
 */
@Component
public class GlobalProcessListener implements JavaDelegate {
    private static final Logger log = LoggerFactory.getLogger(GlobalProcessListener.class);

    /**
     * Used to look up users for the ARTIFICIAL branch and to turn assignee ids into names for the
     * log lines.
     */
    @Autowired
    private ProcessSelectorService processSelectorService;
    /**
     * Queried only by the deduplication rules, to find who handled earlier user tasks of the same
     * instance.
     */
    @Autowired
    HistoryService historyService;

    /**
     * 流程实例,接口实现方法
     * @param execution
     * @throws Exception
     */
    @Override
    public void execute(DelegateExecution execution) throws Exception {
        log.info("流程实例:{},业务主键:{},事件:{}", execution.getProcessInstanceId(), execution.getProcessBusinessKey(),
                execution.getEventName());
        // Only start initialises variables; end just logs, and any other event name does nothing
        // beyond the first log line.
        if (EventType.isStart(execution.getEventName())) {
            log.info("流程开始:{}", execution.getProcessInstanceId());
            ProcessRuntimeUtil.initProcessInstVarables(execution);
        } else if (EventType.isEnd(execution.getEventName())) {
            log.info("流程结束:{}", execution.getProcessInstanceId());
        }
    }


    /**
     * 全局任务监听实现
     * @param delegateTask
     */
    @EventListener
    public void onTaskEvent(DelegateTask delegateTask) {
        String nodeId = delegateTask.getBpmnModelElementInstance().getId();
        log.debug("全局任务监听,当前节点:{},事件:{}", nodeId, delegateTask.getEventName());
        // The model element's instance type tells user tasks apart from other task elements that
        // raise the same events.
        Class elementType = delegateTask.getBpmnModelElementInstance().getElementType().getInstanceType();
        // Only the create event of a UserTask is handled, so auto-completion and deduplication run
        // once per task, when it appears.
        if (elementType.equals(UserTask.class) && EventType.isCreate(delegateTask.getEventName())) {
            if(!ElementType.isStartTask(nodeId))//开始节点不处理
                resolveAutoCompleteAndDistictType(delegateTask);
        }
    }

    /**
     * 全局执行监听实现
     * @param delegateExecution
     */
    @EventListener
    public void onExecutionEvent(DelegateExecution delegateExecution) {
        // For a sequence flow this is the edge id; for a gateway it is the gateway id, which
        // resolveGatewayCondition reads again itself.
        String edgeId = delegateExecution.getBpmnModelElementInstance().getId();
        Class elementType = delegateExecution.getBpmnModelElementInstance().getElementType().getInstanceType();
        log.debug("全局执行监听,当前节点:{},事件:{}", edgeId, delegateExecution.getEventName());
        // The take event fires while the flow is crossed, before its target is entered, so the
        // assignee variable is already set when the target user task starts.
        if (elementType.equals(SequenceFlow.class) && EventType.isTake(delegateExecution.getEventName())) {
            resolveUserTaskAssignees(delegateExecution);
        }

        //可选分支条件解析
        if (elementType.equals(ExclusiveGateway.class) && EventType.isStart(delegateExecution.getEventName())) {
            resolveGatewayCondition(delegateExecution);
        }
    }

    /**
     * 连线指向UserTask时,解析并设置节点办理人变量
     * @param delegateExecution
     */
    public void resolveUserTaskAssignees(DelegateExecution delegateExecution) {
        // The cast holds because onExecutionEvent calls this only for SequenceFlow elements.
        SequenceFlow edge = (SequenceFlow) delegateExecution.getBpmnModelElementInstance();
        ProcessSchema processSchema = ProcessRuntimeUtil.getProcessSchema(delegateExecution.getVariables());
        // Null when the schema has no node with that id; non-user-task targets such as gateways
        // pass through with no variable written.
        ProcessNode targetNode = processSchema.getNode(edge.getTarget().getId());
        if (targetNode != null && targetNode.isUserTask()) {

            NodeConfig nodeConfig = targetNode.getConfig();
            //用户指定
            String appointVar = ProcessConst.FMT_TaskAppointAssigneesVar(targetNode.getId());
            // An appointed-assignee variable for the target node takes precedence over the node's
            // configured assignee rule.
            if (delegateExecution.hasVariable(appointVar)) {
                //用户直接指定办理人,则优先使用设置,并将变量删除掉
                Object appointAssignees = delegateExecution.getVariable(appointVar);
                // The appointed value is stored unchanged under the node's assignee variable, so
                // it must already have the form the task expects.
                delegateExecution.setVariable(ProcessConst.FMT_TaskAssigneesVar(targetNode.getId()), appointAssignees);

                //指定完成后,删除恢复默认
                delegateExecution.removeVariable(appointVar);

                // Parsed only for the log; the value's string form is read as a JSON array of user
                // ids.
                List<String> assigneeList = JSONUtil.toList(StrUtil.toString(appointAssignees), String.class);
                log.info("根据【用户指定】设置节点:{}[{}]办理人:{}",targetNode.getConfig().getLabel(), targetNode.getId(), processSelectorService.getUserNames(assigneeList));
            } else {
                //流程配置指定
                Assert.notNull(nodeConfig, "节点配置为空:{}", targetNode.getId());
                // All runtime variables are passed to the resolver as one JSON object, so rules
                // can refer to form or instance values.
                JSONObject runtimeVars = JSONUtil.parseObj(delegateExecution.getVariables());
                List<String> assigneeList = ProcessRuntimeUtil.resloveAssigneeIds(processSchema, delegateExecution.getProcessInstanceId(),
                        nodeConfig.getId(), nodeConfig.getAssigneeType(), nodeConfig.getAssigneeValue(), runtimeVars);
                // Stored as a List of ids, whereas the appointed branch stores whatever value was
                // given.
                delegateExecution.setVariable(ProcessConst.FMT_TaskAssigneesVar(targetNode.getId()), assigneeList);
                log.info("根据【流程配置】设置节点:{}[{}]办理人:{}",targetNode.getConfig().getLabel(), targetNode.getId(), processSelectorService.getUserNames(assigneeList));
            }
        }

        // Reached only as a log; nothing is set and the flow continues.
        if (targetNode == null) {
            log.warn("未找到连线{}的目标节点", edge.getId(), edge.getTarget().getId());
        }
    }

    /**
     * 解析网关中的条件分支
     * @param delegateExecution
     */
    public void resolveGatewayCondition(DelegateExecution delegateExecution) {
        String gateWayId = delegateExecution.getBpmnModelElementInstance().getId();
        ProcessSchema processSchema = ProcessRuntimeUtil.getProcessSchema(delegateExecution.getVariables());
        // Only the gateway's outgoing edges from the schema are examined; edges missing from the
        // schema are never evaluated.
        List<ProcessEdge> outEdges = processSchema.getOutEdges(gateWayId);

        // Runs on the gateway's start event, before an outgoing flow is chosen. Each SQL or JAVA
        // out-edge gets a boolean variable named from its edge id. Other condition types, and
        // edges without a condition, get no variable here.
        CollUtil.forEach(outEdges, (ProcessEdge edge, int index) -> {
            if (!edge.hasCondition()) {
                return;
            }
            ConditionInfo conditionInfo = edge.getConfig().getConditionInfo();
            //只有SQL和JAVA条件需要计算并设置连线变量
            switch (conditionInfo.getConditionType()) {
                case SQL:
                    boolean sqlResult = ProcessRuntimeUtil.execSqlCondition(delegateExecution.getProcessInstanceId(),
                            edge, conditionInfo.getSqlCondition(), JSONUtil.parseObj(delegateExecution.getVariables()));
                    // The variable name comes from the edge id, so each edge keeps its own result
                    // and a later pass through the gateway overwrites it.
                    delegateExecution.setVariable(ProcessConst.FMT_EdgeVar(edge.getId()), sqlResult);
                    break;
                case JAVA:
                    boolean javaResult = ProcessRuntimeUtil.execJavaCondition(delegateExecution.getProcessInstanceId(),
                            edge, conditionInfo.getJavaCondition(), JSONUtil.parseObj(delegateExecution.getVariables()));
                    delegateExecution.setVariable(ProcessConst.FMT_EdgeVar(edge.getId()), javaResult);
                    break;
            }
        });
    }

    /**
     * 解析自动通过、自动拒绝以及审批人去重
     * @param delegateTask
     */
    public void resolveAutoCompleteAndDistictType(DelegateTask delegateTask) {
        String nodeId = delegateTask.getBpmnModelElementInstance().getId();
        ProcessSchema processSchema = ProcessRuntimeUtil.getProcessSchema(delegateTask.getVariables());
        ProcessNode node = processSchema.getNode(nodeId);
        // A task whose id is not in the schema is left to run normally rather than failing task
        // creation.
        if(node == null) {
            //流程定义中无此节点,直接跳过
            log.warn("未找到节点:{}", nodeId);
            return;
        }

        //按节点的用户任务类型处理
        NodeConfig nodeConfig = node.getConfig();
        // Any user task type other than the three cases below leaves the task as created.
        switch (nodeConfig.getUserTaskType()) {
            // The task is finished inside its own create event; the comment is written first, with
            // a null user, so the record exists before completion moves the process on.
            case COMPLETE:
                //1、更新任务审批意见
                ProcessRuntimeUtil.handleUserTaskApprovalComment(delegateTask.getId(),
                        delegateTask.getProcessInstanceId(), null, OperateType.AUTO_COMPLETE, "自动通过节点");
                //2、更新完成状态
                delegateTask.getProcessEngineServices().getTaskService().complete(delegateTask.getId());
                break;
            // The comment is recorded before the instance is deleted, with REJECT's name as the
            // delete reason, which ends every open path of the instance.
            case REJECT:
                //1、更新任务审批意见--自动拒绝
                ProcessRuntimeUtil.handleUserTaskApprovalComment(delegateTask.getId(),
                        delegateTask.getProcessInstanceId(), null, OperateType.REJECT, "自动拒绝节点");
                //2、删除流程实例
                delegateTask.getProcessEngineServices().getRuntimeService().deleteProcessInstancesIfExists(CollectionUtil.newArrayList(delegateTask.getProcessInstanceId()),
                        OperateType.REJECT.name(), true, true, true);
                break;
            case ARTIFICIAL:
                //人工干预
                String assignee = delegateTask.getAssignee();
                // Looked up once before branching so that each automatic comment below names the
                // assignee.
                ProcessUser user = processSelectorService.getUser(assignee);
                // An assignee equal to the name of EmptyApproveType.AUTO_COMPLETE stands for an
                // empty approver list, and the task passes at once.
                if(EmptyApproveType.AUTO_COMPLETE.name().equals(assignee))
                {
                    ProcessRuntimeUtil.handleUserTaskApprovalComment(delegateTask.getId(),
                            delegateTask.getProcessInstanceId(), user, OperateType.AUTO_COMPLETE, "审批人为空,自动通过");
                    delegateTask.getProcessEngineServices().getTaskService().complete(delegateTask.getId());
                }
                else {//配置自动去重时
                    ProcessConfig processConfig = processSchema.getConfig();
                    // Deduplication runs only when the process config turns it on; otherwise an
                    // ARTIFICIAL task waits for its assignee.
                    if(processConfig.isAutoDistinct()) {
                        //发起人去重
                        if(processConfig.getAutoDistinctType() == AutoDistinctType.DISTINCT_INITIATOR) {
                            // Compares the initiator variable with the assignee; for example,
                            // initiator u1 and assignee u1 complete the task, while assignee u2
                            // leaves it open.
                            if(delegateTask.getVariable(ProcessConst.VAR_INITIATOR).equals(assignee)) {
                                ProcessRuntimeUtil.handleUserTaskApprovalComment(delegateTask.getId(),
                                        delegateTask.getProcessInstanceId(), user, OperateType.AUTO_COMPLETE, "审批人为发起人,自动通过");
                                delegateTask.getProcessEngineServices().getTaskService().complete(delegateTask.getId());
                            }
                        }
                        //上一步审批去重
                        else if(processConfig.getAutoDistinctType() == AutoDistinctType.DISTINCT_ASSIGNEE) {
                            // Takes the first entry of the instance's user-task activity history,
                            // sorted by start time newest first.
                            HistoricActivityInstance hisActInst = CollUtil.getFirst(
                                    historyService.createHistoricActivityInstanceQuery()
                                            .processInstanceId(delegateTask.getProcessInstanceId())
                                            .activityType("userTask").orderByHistoricActivityInstanceStartTime().desc()
                                            .list());

                            // With no user-task history at all, nothing is completed.
                            if(hisActInst != null) {
                                // Gathers assignees of the instances of that same activity that
                                // share its parent activity instance, so all signers of a
                                // multi-instance step count, and no earlier step does.
                                List<String> hisAssignees = historyService.createHistoricActivityInstanceQuery()
                                        .processInstanceId(delegateTask.getProcessInstanceId())
                                        .list().stream().filter(inst -> inst.getParentActivityInstanceId().equals(hisActInst.getParentActivityInstanceId())
                                                && inst.getActivityId().equals(hisActInst.getActivityId()))
                                        .map(HistoricActivityInstance::getAssignee)
                                        .distinct()
                                        .collect(Collectors.toList());

                                log.info("上一步节点为[{}]办理人为:{}", hisActInst.getActivityName(), processSelectorService.getUserNames(hisAssignees));
                                // For example, if the earlier step was signed by u1 and u2, a new
                                // task for u2 is completed automatically, and one for u3 stays
                                // open.
                                if (hisAssignees.contains(assignee)) {
                                    ProcessRuntimeUtil.handleUserTaskApprovalComment(delegateTask.getId(),
                                            delegateTask.getProcessInstanceId(), user, OperateType.AUTO_COMPLETE, "连续相同审批人,自动通过");
                                    delegateTask.getProcessEngineServices().getTaskService().complete(delegateTask.getId());
                                }
                            }
                        }
                        //重复审批去重
                        else if(processConfig.getAutoDistinctType() == AutoDistinctType.DISTINCT_ONE) {
                            // Keeps comments from the front of the returned list up to, but not
                            // including, the first one whose operate type is BACK; for [A, B,
                            // BACK, C], only the task ids of A and B count.
                            List<String> taskIds = delegateTask.getProcessEngineServices().getTaskService().getProcessInstanceComments(delegateTask.getProcessInstanceId())
                                    .stream().takeWhile(comment -> {
                                        // Each comment's full message is parsed as ApprovalComment
                                        // JSON, so every comment of the instance must be written
                                        // in that form.
                                        ApprovalComment approvalComment = JSONUtil.toBean(comment.getFullMessage(), ApprovalComment.class);
                                        return approvalComment.getOperateType() != OperateType.BACK;
                                    }).map(Comment::getTaskId).collect(Collectors.toList());

                            // Loads every historic task of the instance, finished or not, then
                            // keeps only those whose ids came from the comments above.
                            List<HistoricTaskInstance> hisTaskInsts = historyService.createHistoricTaskInstanceQuery()
                                    .processInstanceId(delegateTask.getProcessInstanceId()).list();

                            List<String> hisAssignees = hisTaskInsts.stream().filter(taskInst -> taskIds.contains(taskInst.getId()))
                                    .map(HistoricTaskInstance::getAssignee)
                                    .distinct()
                                    .collect(Collectors.toList());

                            // An assignee who already handled a task within that window passes
                            // automatically, so one person approves only once until a BACK resets
                            // the window.
                            if(hisAssignees.contains(assignee)) {
                                ProcessRuntimeUtil.handleUserTaskApprovalComment(delegateTask.getId(),
                                        delegateTask.getProcessInstanceId(), user, OperateType.AUTO_COMPLETE, "重复审批,自动通过");
                                delegateTask.getProcessEngineServices().getTaskService().complete(delegateTask.getId());
                            }
                        }
                    }
                }
                break;
        }
    }
}
