/*
 * Monitoring endpoints page through process instances, to-do tasks and an instance's variables,
 * and delete an instance. Each method hands its arguments to ProcessMonitorService or
 * ProcessRuntimeService and returns the result as it is. The @NotBlank rules on plain parameters
 * are checked because the class is @Validated, so a blank instance id is rejected before any
 * service call.
 */
package com.callevex.web.process.controller;

import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.pojo.Result;
import com.callevex.web.process.controller.results.ProcessInstItem;
import com.callevex.web.process.controller.results.ProcessVariabeItem;
import com.callevex.web.process.controller.results.UserTaskInstItem;
import com.callevex.web.process.service.ProcessMonitorService;
import com.callevex.web.process.service.ProcessRuntimeService;
import com.mybatisflex.core.paginate.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.validation.constraints.NotBlank;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/process/monitor/")
@RestController
@Validated
public class ProcessMonitorController {
    private static final Logger log = LoggerFactory.getLogger(ProcessMonitorController.class);

    @Autowired
    private ProcessMonitorService processMonitorService;

    @Autowired
    private ProcessRuntimeService processRuntimeService;

    @Operation(summary = "分页获取流程实例")
    @GetMapping("pageProcessInsts")
    public Page<ProcessInstItem> pageProcessInsts(PageRequest<ProcessInstItem> page,
                                                  @Parameter(description = "模糊搜索") String searchKey) {
        return processMonitorService.pageProcessInsts(page, searchKey);
    }

    @Operation(summary = "分页获取任务实例")
    @GetMapping("pageToDoTasks")
    public Page<UserTaskInstItem> pageToDoTasks(PageRequest<UserTaskInstItem> page,
                                                @Parameter(description = "模糊搜索") String searchKey) {
        // Passes no user id and mobile as false, whereas the runtime controller's to-do list
        // passes the signed-in user's id.
        return processRuntimeService.pageToDoTasks(page, false, null, searchKey);
    }


    @Operation(summary = "删除流程实例")
    @GetMapping("deleteProcessInst")
    public Result deleteProcessInst(@NotBlank(message = "流程实例ID不能为空") String processInstId) {
        // Deletion goes through a GET request that carries the instance id as a query parameter.
        processMonitorService.deleteProcessInst(processInstId);
        return Result.OK();
    }

    @Operation(summary = "分页获取任务实例")
    @GetMapping("pageProcessVariables")
    public Page<ProcessVariabeItem> pageProcessVariables(PageRequest<ProcessVariabeItem> page,
                                                         @NotBlank(message = "流程实例ID不能为空") String processInstId,
                                                         @Parameter(description = "模糊搜索") String searchKey) {
        // The search key is passed through unchanged and is null when the query omits it.
        return processMonitorService.pageProcessVariables(page, processInstId, searchKey);
    }
}
