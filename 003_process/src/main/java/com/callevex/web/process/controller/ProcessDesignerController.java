/*
 * REST endpoints for the process designer cover five jobs: reading and saving the designer's JSON
 * schema on an AcFlow record, turning a schema into BPMN XML, deploying a flow, and asking for
 * user data to be synced. A schema sent for saving, checking or previewing is first passed through
 * cleanAndFillSchema. The check and preview endpoints then build a BPMN model with
 * BpmnProcessBuilder and convert it with Bpmn.convertToString. Saved schemas are stored as JSON
 * text on the flow and parsed back into ProcessSchema on read.
 */
package com.callevex.web.process.controller;

import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson2.JSON;
import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.ac.service.AcFlowService;
import com.callevex.web.common.event.ProcessRefreshUserEvent;
import com.callevex.web.core.exception.BusinessException;
import com.callevex.web.core.pojo.Result;
import com.callevex.web.process.schema.ProcessSchema;
import com.callevex.web.process.service.ProcessDesignService;
import com.callevex.web.process.util.BpmnProcessBuilder;

import io.swagger.v3.oas.annotations.Operation;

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

@RequestMapping("/process/designer/")
@RestController
@Validated
public class ProcessDesignerController {
    private static final Logger log = LoggerFactory.getLogger(ProcessDesignerController.class);

    @Autowired
    AcFlowService acFlowService;
    @Autowired
    ProcessDesignService flowDesignService;


    /**
     * 获取流程设计
     *
     * @param id 流程ID
     */
    @GetMapping("/getSchema/{id}")
    public ProcessSchema getFlowSchema(@PathVariable(name = "id") @NotBlank(message = "流程ID不能为空") String id) {
        AcFlow acFlow = acFlowService.getById(id);
        if (acFlow != null) {
            // A flow with no stored schema yet, whether blank or null, gets a default schema built
            // from the flow instead of an error; only an unknown id fails.
            if (StrUtil.isNotBlank(acFlow.getFlowSchema())) {
                return JSON.parseObject(acFlow.getFlowSchema(), ProcessSchema.class);
            }
            // 构造默认流程
            return ProcessSchema.defaultSchema(acFlow);
        } else {
            throw new BusinessException("流程{}不存在", id);
        }
    }

    /**
     * 保存流程设计
     *
     * @param id         流程ID
     * @param flowSchema 流程设计
     */
    @PostMapping("/saveSchema/{id}")
    public ProcessSchema saveFlowSchema(@PathVariable(name = "id") @NotBlank(message = "流程ID不能为空") String id,
                                        @RequestBody ProcessSchema flowSchema) {
        // 保存流程设计
        AcFlow acFlow = acFlowService.getById(id);
        // The flow must exist before anything is normalised or written.
        if (acFlow != null) {
            // Normalising before serialising means the stored JSON and the returned object are the
            // same cleaned schema.
            flowSchema.cleanAndFillSchema();
            acFlow.setFlowSchema(JSON.toJSONString(flowSchema));
            acFlowService.saveFlow(acFlow);
            return flowSchema;
        } else {
            throw new BusinessException("流程{}不存在", id);
        }
    }


    /**
     * 格式化成合法模型
     *
     * @param flowSchema 流程设计
     */
    @PostMapping("/validateSchema")
    public Result validateFlowSchema(@RequestBody ProcessSchema flowSchema) {
        flowSchema.cleanAndFillSchema();
        BpmnProcessBuilder bpmnProcessBuilder = new BpmnProcessBuilder(flowSchema);
        // The schema counts as valid when building and converting the model throw nothing; the XML
        // only goes to the info log and the response carries no data.
        BpmnModelInstance bpmnModelInstance = bpmnProcessBuilder.buildModelInstance();
        String flowXml = Bpmn.convertToString(bpmnModelInstance);
        log.info(flowXml);
        return Result.OK();
    }

    /**
     * 预览流程Xml
     *
     * @param flowSchema 流程设计
     */
    @PostMapping("/viewXml")
    public Result viewXml(@RequestBody ProcessSchema flowSchema) {
        flowSchema.cleanAndFillSchema();
        BpmnProcessBuilder bpmnProcessBuilder = new BpmnProcessBuilder(flowSchema);
        BpmnModelInstance bpmnModelInstance = bpmnProcessBuilder.buildModelInstance();
        String flowXml = Bpmn.convertToString(bpmnModelInstance);
        // Follows the same build path as validateSchema, but the XML is returned as the result's
        // data.
        return Result.OK().setData(flowXml);
    }


    @Operation(summary = "部署流程")
    @PostMapping("/deploy/{flowId}")
    public Result deploy(@PathVariable(name = "flowId") String flowId) {
        // The service's return value becomes the result's data under the success message.
        return Result.OK("流程部署成功", flowDesignService.deployFlow(flowId));
    }

    /**
     * 手动同步流程用户信息
     */
    @GetMapping("/syncIdentity")
    public Result syncIdentity() {
        // Both the process and the workflow selectors refresh on this event.
        SpringUtil.publishEvent(new ProcessRefreshUserEvent());
        return Result.OK();
    }
}
