/*
 * Backs an admin view of process instances: a paged, searchable instance list, instance deletion,
 * and a paged list of one instance's variables. pageProcessInsts pages historic instances newest
 * first. For the whole page it then runs one variable query and one task query, covering only the
 * active instances, and merges both results into each row. deleteProcessInst removes the runtime
 * and the history records and then clears the ProcessInfoService cache, so that cached summaries
 * do not outlive the instance.
 */
package com.callevex.web.process.service;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;

import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.controller.results.CurrentTaskInfo;
import com.callevex.web.process.controller.results.ProcessInstItem;
import com.callevex.web.process.controller.results.ProcessVariabeItem;
import com.mybatisflex.core.paginate.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jakarta.annotation.Resource;
import jakarta.validation.constraints.NotBlank;

import org.camunda.bpm.engine.HistoryService;
import org.camunda.bpm.engine.RuntimeService;
import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.history.HistoricProcessInstanceQuery;
import org.camunda.bpm.engine.history.HistoricVariableInstance;
import org.camunda.bpm.engine.history.HistoricVariableInstanceQuery;
import org.camunda.bpm.engine.task.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @project：  流程实例监控
 */
@Service
public class ProcessMonitorService {
    private static final Logger log = LoggerFactory.getLogger(ProcessMonitorService.class);

    @Autowired
    ProcessSelectorService flowSelectorService;
    @Resource
    private TaskService taskService;

    @Resource
    private HistoryService historyService;

    @Resource
    private RuntimeService runtimeService;

    @Autowired
    private ProcessInfoService processInfoService;


    public Page<ProcessInstItem> pageProcessInsts(PageRequest<ProcessInstItem> page, String searchKey) {
        HistoricProcessInstanceQuery instanceQuery = historyService.createHistoricProcessInstanceQuery().orderByProcessInstanceStartTime().desc();

        if (StrUtil.isNotBlank(searchKey)) {
            // The key is wrapped in % so it matches anywhere in the value, e.g. "abc" becomes
            // "%abc%".
            // 流程名称或发起人名称任一匹配即可
            instanceQuery.or()
                    .variableValueLike(ProcessConst.VAR_PROCESS_NAME, "%" + searchKey + "%")
                    .variableValueLike(ProcessConst.VAR_INITIATOR_NAME, "%" + searchKey + "%")
                    .endOr();
        }

        // listPage takes a first-result offset and a maximum count, both converted from the
        // request's page values.
        List<ProcessInstItem> list = instanceQuery
                .listPage(Convert.toInt(page.getStartIndex()), Convert.toInt(page.getPageSize()))
                .stream()
                .map(ProcessInstItem::new)
                .collect(Collectors.toList());

        //查询流程实例相关信息
        Map<String, List<HistoricVariableInstance>> varsMap = historyService.createHistoricVariableInstanceQuery()
                .processInstanceIdIn(list.stream().map(ProcessInstItem::getProcessInstId).toArray(String[]::new))
                .variableNameIn(ProcessConst.VAR_PROCESS_TITLE, ProcessConst.VAR_INITIATOR, ProcessConst.VAR_INITIATOR_NAME, ProcessConst.VAR_PROCESS_FORMCODE)
                .list()
                .stream().collect(Collectors.groupingBy(HistoricVariableInstance::getProcessInstanceId));

        // 查询运行中的任务节点; an empty id list would make the engine load every task
        String[] activeInstIds = list.stream().filter(item -> item.getState().equals("ACTIVE")).map(ProcessInstItem::getProcessInstId).toArray(String[]::new);
        // Tasks are grouped by instance id so each row can find its own; instances without active
        // tasks have no entry in the map.
        Map<String, List<Task>> activeTasksMap = (activeInstIds.length == 0 ? new ArrayList<Task>() : taskService.createTaskQuery()
                .processInstanceIdIn(activeInstIds)
                .list())
                .stream()
                .collect(Collectors.groupingBy(Task::getProcessInstanceId));
        list.forEach(item -> {
            // Rows whose instance has none of the requested variables keep only the values built
            // from the history record.
            if (varsMap.containsKey(item.getProcessInstId())) {
                item.fillVariables(varsMap.get(item.getProcessInstId()));
            }

            if (activeTasksMap.containsKey(item.getProcessInstId())) {
                List<Task> tasks = activeTasksMap.get(item.getProcessInstId());
                // 按照 taskKey 合并name
                List<CurrentTaskInfo> currentTaskInfoList = new ArrayList<>();
                tasks.forEach(task -> {

                    // Tasks sharing a definition key, such as one step with several assignees,
                    // collapse into a single entry that gathers every assignee name.
                    CurrentTaskInfo existTask = CollectionUtil.findOne(currentTaskInfoList, existing -> existing.getTaskKey().equals(task.getTaskDefinitionKey()));

                    if (existTask != null) {
                        // Assignee ids are turned into display names through
                        // ProcessSelectorService before being added.
                        existTask.addAssigneeName(flowSelectorService.getUserName(task.getAssignee()));
                    } else {
                        existTask = new CurrentTaskInfo().setTaskName(task.getName()).setTaskKey(task.getTaskDefinitionKey());
                        existTask.addAssigneeName(flowSelectorService.getUserName(task.getAssignee()));
                        currentTaskInfoList.add(existTask);
                    }
                });
                item.setCurrentTasks(currentTaskInfoList);
            }
        });
        page.setRecords(list);
        // count runs the same filtered query without paging, so the total covers all matches and
        // not only this page.
        page.setTotalRow(instanceQuery.count());
        return page;
    }

    public void deleteProcessInst(@NotBlank(message = "流程实例ID不能为空") String processInstId) {
        // The IfExists variant does not fail when no running instance has this id, such as one
        // that has already ended and has only history left.
        runtimeService.deleteProcessInstanceIfExists(processInstId, "DELETE", true, true, true, true);
        // History is deleted second because the engine removes historic records only for instances
        // that are no longer running.
        historyService.deleteHistoricProcessInstanceIfExists(processInstId);
        processInfoService.clearCache();
    }

    public Page<ProcessVariabeItem> pageProcessVariables(PageRequest<ProcessVariabeItem> page, String processInstId, String searchKey) {
        HistoricVariableInstanceQuery historicVariableInstanceQuery = historyService.createHistoricVariableInstanceQuery()
                .processInstanceId(processInstId)
                .orderByVariableName().desc();
        if (StrUtil.isNotBlank(searchKey)) {
            // The key is passed as typed, so matching part of a name needs the caller to include %
            // wildcards, such as "%amount%".
            historicVariableInstanceQuery.variableNameLike(searchKey);
        }

        List<ProcessVariabeItem> list = historicVariableInstanceQuery
                .listPage(Convert.toInt(page.getStartIndex()), Convert.toInt(page.getPageSize()))
                .stream()
                .map(ProcessVariabeItem::of)
                .collect(Collectors.toList());
        page.setRecords(list);
        // The total counts every variable of the instance that matches the filter, independent of
        // the current page.
        page.setTotalRow(historicVariableInstanceQuery.count());

        return page;
    }
}
