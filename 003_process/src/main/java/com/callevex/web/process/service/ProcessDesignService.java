/*
 * Deploys a stored flow design to the Camunda engine and writes the result back onto the flow
 * record. deployFlow loads the AcFlow by id and parses its JSON schema into a ProcessSchema.
 * BpmnProcessBuilder turns that schema into a BPMN model, which is serialised to XML and deployed
 * through RepositoryService. The process definition created by that deployment is then looked up,
 * and its id, the deployment id and a version code are set on the flow before it is saved.
 */
package com.callevex.web.process.service;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson2.JSON;
import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.ac.service.AcFlowService;
import com.callevex.web.process.schema.ProcessSchema;
import com.callevex.web.process.util.BpmnProcessBuilder;

import jakarta.annotation.Resource;

import org.camunda.bpm.engine.RepositoryService;
import org.camunda.bpm.engine.repository.DeploymentBuilder;
import org.camunda.bpm.engine.repository.DeploymentWithDefinitions;
import org.camunda.bpm.engine.repository.ProcessDefinition;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProcessDesignService {

    private static final Logger log = LoggerFactory.getLogger(ProcessDesignService.class);
    @Resource
    private RepositoryService repositoryService;

    @Autowired
    private AcFlowService acFlowService;


    /**
     * 流程部署
     */
    public  AcFlow deployFlow(String flowId) {
        
        AcFlow flow = acFlowService.getById(flowId);
        Assert.notNull(flow, "流程Id:{}不存在", flowId);
        // Hutool's Assert throws when the schema is null, empty or whitespace, so a flow without a
        // drawn diagram never reaches the engine.
        Assert.notBlank(flow.getFlowSchema(), "流程还未设计流程图,无需部署", flow.getFlowName());

        ProcessSchema flowSchema = JSON.parseObject(flow.getFlowSchema(), ProcessSchema.class);

        BpmnModelInstance bpmnModelInstance = new BpmnProcessBuilder(flowSchema).buildModelInstance();

        //流程图转xml
        String flowXml = Bpmn.convertToString(bpmnModelInstance);
        log.info(flowXml);


        // The resource name ends in .bpmn so the engine parses it as a BPMN process, and the
        // process name also names the deployment.
        DeploymentBuilder deploymentBuilder = repositoryService.createDeployment()
                .addString(flowSchema.getProcessName() + ".bpmn", flowXml)
                .name(flowSchema.getProcessName());
        DeploymentWithDefinitions deploy = deploymentBuilder.deployWithResult();


        //版本号
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .deploymentId(deploy.getId())
                .singleResult();
        flow.setDefinitionId(processDefinition.getId());
        flow.setDeploymentId(deploy.getId());
        // The engine numbers definitions of the same key upward on each deployment, so a second
        // deployment of one process gives "v2".
        flow.setVersionCode(StrUtil.format("v{}",processDefinition.getVersion()));
        acFlowService.updateById(flow);

        return flow;
    }
}
