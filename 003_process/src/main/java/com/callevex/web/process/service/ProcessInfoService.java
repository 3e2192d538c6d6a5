/*
 * Builds a cached summary of one process instance for a business key and a user: its state, the
 * names of its open tasks and that user's own task id. getProcessInfo reads the instance from
 * history and maps its engine state and delete reason to an ElementState. It then scans the
 * instance's active tasks, newest first. Results are cached per business key and user pair, and
 * clearCache empties the whole cache so later calls query the engine again.
 */
package com.callevex.web.process.service;

import cn.hutool.core.util.StrUtil;

import com.callevex.web.common.process.interfaces.ProcessInfoProvider;
import com.callevex.web.common.process.pojo.ProcessInfo;
import com.callevex.web.process.schema.enums.ElementState;
import com.callevex.web.process.schema.enums.OperateType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import jakarta.annotation.Resource;

import org.camunda.bpm.engine.HistoryService;
import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.camunda.bpm.engine.task.Task;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * 流程实例服务类
 */
@Service
public class ProcessInfoService implements ProcessInfoProvider {

    public static final String CACHE_KEY = "PROCESSINFO";

    @Resource
    private TaskService taskService;

    @Resource
    private HistoryService historyService;


    @Override
    @Cacheable(value = CACHE_KEY, key = "#businessKey + '_' + #userId")
    public ProcessInfo getProcessInfo(String businessKey, String userId) {
        ProcessInfo process = new ProcessInfo();
        // A blank key, or a key with no instance, yields an empty ProcessInfo, and that empty
        // result is cached like any other.
        if (StrUtil.isBlank(businessKey)) {
            return process;
        }

        //查询流程实例
        HistoricProcessInstance processInstance = historyService.createHistoricProcessInstanceQuery()
                .processInstanceBusinessKey(businessKey)
                .singleResult();
        if (processInstance == null) {
            return process;
        }

        //流程状态
        ElementState state = ElementState.Active;
        // Any state other than ACTIVE counts as ended: a delete reason equal to REJECT means
        // rejected, and anything else, including normal completion, means finished.
        if (!"ACTIVE".equals(processInstance.getState())) {
            // 流程实例已结束，查询流程实例的删除原因
            state = OperateType.REJECT.name().equals(processInstance.getDeleteReason()) ? ElementState.Reject : ElementState.Finish;
        }

        //查询当前待执行任务
        List<Task> taskList = taskService.createTaskQuery().orderByTaskCreateTime().desc()
                .processInstanceBusinessKey(businessKey)
                .active()
                .list();

        //当前待执行节点
        List<String> currentNodeNames = new ArrayList<>();
        // 遍历
        taskList.stream().forEach(task -> {
            currentNodeNames.add(task.getName());
            // Only the first active task assigned to userId, newest first, sets taskId, and its
            // name is also put at the front of the list; userId must not be null here.
            if (StrUtil.isEmpty(process.getTaskId()) && userId.equals(task.getAssignee())) {
                process.setTaskId(task.getId());
                currentNodeNames.add(0, task.getName());
            }
        });
        // distinct keeps each name's first occurrence, so the user's task stays first. With tasks
        // A (newest) and B (the user's), the list [B, A, B] becomes [B, A].
        process.setCurrentNodeNames(currentNodeNames.stream().distinct().collect(Collectors.toList()));

        //流程状态
        process.setStatus(state.getValue());
        process.setStatusName(state.getText());
        process.setBusinessKey(businessKey);
        process.setProcessInstId(processInstance.getId());
        return process;
    }

    /**
     * Evicts every entry, because entries are keyed by business key and user together and a single
     * key cannot be targeted from an instance id.
     */
    @CacheEvict(value = CACHE_KEY, allEntries = true)
    public void clearCache() {
    }
}
