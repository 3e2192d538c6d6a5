/*
 * Offers a single POST endpoint under /ac/flow that validates an AcFlow request body and saves it
 * through AcFlowService.saveFlow. The handler returns the saved flow object as the response body.
 */
package com.callevex.web.ac.controller;

import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.ac.service.AcFlowService;
import com.callevex.web.core.controller.BaseController;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程管理
 */
@Tag(name = "流程管理")
@RestController
@Validated
@RequestMapping("/ac/flow")
public class AcFlowController extends BaseController {

    /**
     * Field-injected by Spring; saving is delegated to it entirely.
     */
    @Autowired
    AcFlowService acFlowService;

    /**
     * 保存流程
     *
     * @param acFlow 保存实体
     */
    @Operation(summary = "保存数据模型")
    @PostMapping("/save")
    public AcFlow save(@RequestBody @Validated AcFlow acFlow) {
        // Responds with the entity returned by saveFlow, which may differ from the submitted body.
        return acFlowService.saveFlow(acFlow);
    }


}
