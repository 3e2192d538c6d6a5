/*
 * These are the REST endpoints through which the signed-in user works with processes. They list
 * the user's to-do tasks, read a process's detail and approval options, and preview the next user
 * tasks. They also submit, pass, reject, jump, transfer or add signers. Read endpoints take the
 * user id from SecurityUtil rather than from the request. Operation endpoints validate the body,
 * call param.clean() and then the matching ProcessRuntimeService method. Submit and pass answer
 * with an OK result, while the other operations return no body.
 */
package com.callevex.web.process.controller;

import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.config.security.SecurityUtil;
import com.callevex.web.core.pojo.Result;
import com.callevex.web.process.controller.params.ProcessOperateParam;
import com.callevex.web.process.controller.params.ProcessQueryParam;
import com.callevex.web.process.controller.results.ProcessDetail;
import com.callevex.web.process.controller.results.ProcessOperateInfo;
import com.callevex.web.process.controller.results.UserTaskInstItem;
import com.callevex.web.process.schema.ProcessNode;
import com.callevex.web.process.service.ProcessRuntimeService;
import com.mybatisflex.core.paginate.Page;

import io.swagger.v3.oas.annotations.Operation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/process/runtime/")
@RestController
@Validated
public class ProcessRuntimeController {
    private static final Logger log = LoggerFactory.getLogger(ProcessRuntimeController.class);

    @Autowired
    ProcessRuntimeService processRuntimeService;

    @Operation(summary = "获取当前用户代办列表")
    @GetMapping("pageToDoTask")
    public Page<UserTaskInstItem> pageToDoTask(PageRequest<UserTaskInstItem> page, boolean mobile) {
        // An absent mobile parameter is read as false; the call passes the current user's id and
        // no search key.
        return processRuntimeService.pageToDoTasks(page, mobile, SecurityUtil.getUserId(), null);
    }

    @Operation(summary = "获取流程明细信息")
    @PostMapping("/processDetail")
    public ProcessDetail getProcessDetail(@RequestBody ProcessQueryParam processQueryParam) {
        // Overwrites any userId the client put in the body, so details are always fetched for the
        // caller.
        processQueryParam.setUserId(SecurityUtil.getUserId());
        return processRuntimeService.getProcessDetail(processQueryParam.getProcessCode(), processQueryParam.getBusinessKey(), processQueryParam.getUserId());
    }

    @Operation(summary = "获取流程审批操作的相关信息")
    @PostMapping("/processOperateInfo")
    public ProcessOperateInfo getProcessOperateInfo(@RequestBody ProcessQueryParam processQueryParam) {
        // Applies the same overwrite as processDetail before the whole parameter object goes to
        // the service.
        processQueryParam.setUserId(SecurityUtil.getUserId());
        return processRuntimeService.getProcessOperateInfo(processQueryParam);
    }

    @Operation(summary = "动态获取下一步审批信息")
    @PostMapping("/nextUserTasks")
    public List<ProcessNode> getNextUserTasks(@RequestBody ProcessOperateParam param) {
        // Unlike the operations below, the body here is neither validated nor cleaned.
        return processRuntimeService.getNextUserTasks(param);
    }

    /**
     * 提交流程
     *
     * @param param 流程操作参数
     */
    @PostMapping("/submit")
    public Result submit(@RequestBody @Validated ProcessOperateParam param) {
        // clean runs after bean validation of the body has passed and before the service sees the
        // parameters.
        param.clean();
        processRuntimeService.start(param);
        return Result.OK();
    }

    /**
     * 审批
     *
     * @param param 流程操作参数
     */
    @PostMapping("/pass")
    public Result pass(@RequestBody @Validated ProcessOperateParam param) {
        param.clean();
        processRuntimeService.pass(param);
        return Result.OK();
    }

    /**
     * 驳回
     *
     * @param param 流程操作参数
     */
    @PostMapping("/back")
    public void back(@RequestBody @Validated ProcessOperateParam param) {
        // 驳回
        param.clean();
        // Returns void, so a successful rejection answers with an empty body rather than a Result.
        processRuntimeService.back(param);
    }

    /**
     * 跳转
     *
     * @param param 流程操作参数
     */
    @PostMapping("/jump")
    public void jump(@RequestBody @Validated ProcessOperateParam param) {
        param.clean();
        // Like back, turn and add_sign, this answers with no body on success.
        processRuntimeService.jump(param);
    }

    /**
     * 转办
     *
     * @param param 流程操作参数
     */
    @PostMapping("/turn")
    public void turn(@RequestBody @Validated ProcessOperateParam param) {
        param.clean();
        processRuntimeService.turn(param);
    }

    /**
     * 加签
     *
     * @param param 流程操作参数
     */
    @PostMapping("/add_sign")
    public void addSign(@RequestBody @Validated ProcessOperateParam param) {
        param.clean();
        processRuntimeService.addSign(param);
    }
}
