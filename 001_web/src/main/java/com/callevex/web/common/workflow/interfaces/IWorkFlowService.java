package com.callevex.web.common.workflow.interfaces;

import com.callevex.web.common.workflow.model.WorkFlowDefinition;
import com.callevex.web.core.pojo.SelectOption;

import java.util.List;

/**
 * 工作流服务
 */
public interface IWorkFlowService {

    /**
     * 部署流程
     *
     * @param flowSchemaStr 流程图JSON
     * @return 部署后的流程定义
     */
    WorkFlowDefinition deployFlow(String flowSchemaStr);

    /**
     * 流程监听器选项
     */
    List<SelectOption> getListenerList();
}
