/*
 * REST endpoints under /workflow read, save and check the flow-chart schema of a flow record. The
 * schema is stored on the flow entity as a JSON string. Reading parses that string into a
 * WorkFlowSchema, or falls back to a default built from the flow when nothing is stored. Saving
 * normalizes the posted schema before serializing and persisting it. Validation builds a BPMN
 * model from a posted schema and only logs the resulting XML.
 */
package com.callevex.web.workflow.controller;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson2.JSON;
import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.ac.service.AcFlowService;
import com.callevex.web.ac.service.AcFormService;
import com.callevex.web.core.exception.BusinessException;
import com.callevex.web.core.pojo.Result;
import com.callevex.web.workflow.core.model.WorkFlowSchema;
import com.callevex.web.workflow.core.utils.BpmnProcessBuilder;
import com.callevex.web.workflow.service.WokFlowService;

import jakarta.validation.constraints.NotBlank;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作流操作相关接口
 *
 */
@RequestMapping("/workflow")
@RestController
@Validated
public class WorkFlowController {

    private static final Logger log = LoggerFactory.getLogger(WorkFlowController.class);

    @Autowired
    AcFlowService acFlowService;

    @Autowired
    AcFormService acFormService;

    @Autowired
    WokFlowService wokFlowService;

    /**
     * 获取流程对应流程图的定义
     */
    @GetMapping("/getFlowSchema/{id}")
    public WorkFlowSchema getFlowSchema(@PathVariable(name = "id") @NotBlank(message = "流程ID不能为空") String id) {
        AcFlow acFlow = acFlowService.getById(id);
        if (acFlow != null) {
            // A null, empty or whitespace-only stored schema counts as absent, so a flow without a
            // saved chart gets the default schema and empty text is never parsed.
            if (StrUtil.isNotBlank(acFlow.getFlowSchema())) {
                return JSON.parseObject(acFlow.getFlowSchema(), WorkFlowSchema.class);
            }
            return WorkFlowSchema.defaultSchema(acFlow);
        } else {
            throw new BusinessException("流程{}不存在", id);
        }
    }

    /**
     * 保存流程对应流程图的定义
     */
    @PostMapping("/saveFlowSchema/{id}")
    public WorkFlowSchema saveFlowSchema(@PathVariable(name = "id") @NotBlank(message = "流程ID不能为空") String id,
                                         @RequestBody WorkFlowSchema flowSchema) {
        // Like getFlowSchema, this fails with BusinessException when the flow does not exist.
        AcFlow acFlow = acFlowService.getById(id);
        if (acFlow != null) {
            // Normalization happens before serialization, so the stored JSON and the returned
            // object both reflect the cleaned schema.
            flowSchema.cleanAndFillFlowSchema();
            acFlow.setFlowSchema(JSON.toJSONString(flowSchema));
            acFlowService.saveFlow(acFlow);
            return flowSchema;
        } else {
            throw new BusinessException("流程{}不存在", id);
        }
    }

    /**
     * 验证流程是否符合逻辑
     */
    @PostMapping("/validateFlowSchema")
    public Result validateFlowSchema(@RequestBody WorkFlowSchema flowSchema) {
        BpmnProcessBuilder bpmnProcessBuilder = new BpmnProcessBuilder(flowSchema);
        // The endpoint reports success only when building and converting finish without throwing.
        // The generated XML goes to the log and is not returned to the caller.
        BpmnModelInstance bpmnModelInstance = bpmnProcessBuilder.buildModelInstance();
        String flowXml = Bpmn.convertToString(bpmnModelInstance);
        log.info(flowXml);
        return Result.OK();
    }
}
