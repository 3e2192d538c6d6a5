package com.callevex.web.common.workflow.model;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 已部署的流程定义
 */
@Getter
@Setter
@Accessors(chain = true)
public class WorkFlowDefinition {

    /**
     * 流程定义ID
     */
    private String definitionId;

    /**
     * 流程定义版本
     */
    private Integer version;

    /**
     * 部署ID
     */
    private String deploymentId;
}
