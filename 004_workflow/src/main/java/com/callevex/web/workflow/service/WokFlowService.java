/*
 * Turns a JSON workflow schema into a BPMN process, deploys it to the Camunda engine through the
 * injected RepositoryService, and reports the resulting definition id, version and deployment id.
 * It also lists the Spring beans that implement WorkFlowListener as select options. The two
 * operations share no state beyond the repository service and the Spring context.
 */
package com.callevex.web.workflow.service;

import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson2.JSON;
import com.callevex.web.common.workflow.interfaces.IWorkFlowService;
import com.callevex.web.common.workflow.model.WorkFlowDefinition;
import com.callevex.web.core.pojo.SelectOption;
import com.callevex.web.workflow.core.listener.WorkFlowListener;
import com.callevex.web.workflow.core.model.WorkFlowSchema;
import com.callevex.web.workflow.core.utils.BpmnProcessBuilder;

import java.util.ArrayList;
import java.util.List;

import jakarta.annotation.Resource;

import org.camunda.bpm.engine.RepositoryService;
import org.camunda.bpm.engine.repository.DeploymentBuilder;
import org.camunda.bpm.engine.repository.DeploymentWithDefinitions;
import org.camunda.bpm.engine.repository.ProcessDefinition;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.springframework.stereotype.Service;

@Service
public class WokFlowService implements IWorkFlowService {

    @Resource
    private RepositoryService repositoryService;

    /**
     * The schema's flow name names both the deployment and its one resource; for example, flow
     * name "leave" gives the resource "leave.bpmn".
     */
    public WorkFlowDefinition deployFlow(String flowSchemaStr) {
        WorkFlowSchema flowSchema = JSON.parseObject(flowSchemaStr, WorkFlowSchema.class);
        // 生成bpmn模型实例
        BpmnModelInstance bpmnModelInstance = new BpmnProcessBuilder(flowSchema).buildModelInstance();
        // 转换为xml字符串
        String flowXml = Bpmn.convertToString(bpmnModelInstance);
        // 部署流程
        DeploymentBuilder deploymentBuilder = repositoryService.createDeployment()
                .addString(flowSchema.getFlowName() + ".bpmn", flowXml)
                .name(flowSchema.getFlowName()); // 设置部署名称
        // deployWithResult is used so the deployment id is at hand for the definition lookup that
        // follows.
        DeploymentWithDefinitions deploy = deploymentBuilder.deployWithResult();
        // singleResult expects this deployment to hold exactly one process definition, whose
        // version the engine assigns.
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().deploymentId(deploy.getId()).singleResult();

        // 返回流程定义信息(定义id、版本、部署id)
        WorkFlowDefinition definition = new WorkFlowDefinition();
        definition.setDefinitionId(processDefinition.getId())
                .setVersion(processDefinition.getVersion())
                .setDeploymentId(deploy.getId());
        return definition;
    }

    @Override
    public List<SelectOption> getListenerList() {
        List<SelectOption> options = new ArrayList<>();
        // Each bean's class name becomes the option value, and "SimpleName(beanName)" becomes its
        // label and filter text. For example, bean auditListener of class com.x.AuditListener
        // gives the value com.x.AuditListener and the label AuditListener(auditListener). Two
        // beans of one class share a value but differ in label.
        SpringUtil.getBeansOfType(WorkFlowListener.class)
                .forEach((name, listener) -> {
                    options.add(SelectOption.of(listener.getClass().getName(), listener.getClass().getSimpleName() + "(" + name + ")")
                            .setFilter(listener.getClass().getSimpleName() + "(" + name + ")"));
                });
        return options;
    }


}
