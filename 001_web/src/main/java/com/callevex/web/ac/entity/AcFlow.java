package com.callevex.web.ac.entity;

import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

/**
 * 流程表
 */
@Schema(name = "流程", title = "")
@Table(value = "ac_flow")
@Getter
@Setter
@Accessors(chain = true)
@FieldNameConstants
public class AcFlow extends AuditEntity {

    /**
     * 主键
     */
    @Schema(name = "主键", title = "")
    @Id()
    private String flowId;

    /**
     * 流程名称
     */
    @Schema(name = "流程名称", title = "")
    @NotBlank(message = "流程名称不能为空")
    private String flowName;

    /**
     * 流程编码
     */
    @Schema(name = "流程编码", title = "")
    private String flowCode;

    /**
     * 应用编码
     */
    @Schema(name = "应用编码", title = "")
    @NotBlank(message = "应用编码不能为空")
    private String appCode;

    /**
     * 表单编码
     */
    @Schema(name = "表单编码", title = "")
    private String formCode;

    /**
     * 版本号
     */
    @Schema(name = "版本号", title = "")
    private String versionCode;

    /**
     * 移动审批
     */
    @Schema(name = "移动审批", title = "")
    private YesNo mobileApproval;

    /**
     * 启用
     */
    @Schema(name = "启用", title = "")
    private YesNo enabled;

    /**
     * 流程定义内容
     */
    @Schema(name = "流程定义内容", title = "")
    private String flowSchema;

    /**
     * 流程管理员
     */
    @Schema(name = "流程管理员", title = "")
    private String flowManager;

    /**
     * 流程定义ID
     */
    @Schema(name = "流程定义ID", title = "")
    private String definitionId;

    /**
     * 流程部署ID
     */
    @Schema(name = "流程部署ID", title = "")
    private String deploymentId;
}
