package com.callevex.web.ac.entity;

import com.callevex.web.ac.pojo.form.FormSchema;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;
import com.mybatisflex.core.handler.Fastjson2TypeHandler;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

/**
 * 表单
 */
@Schema(name = "表单", title = "")
@Table(value = "ac_form")
@Getter
@Setter
@Accessors(chain = true)
@FieldNameConstants
public class AcForm extends AuditEntity {

    /**
     * 主键
     */
    @Schema(name = "主键", title = "")
    @Id()
    private String formId;

    /**
     * 表单名称
     */
    @NotBlank(message = "表单名称不能为空")
    @Schema(name = "表单名称", title = "")
    private String formName;

    /**
     * 表单编码
     */
    @Schema(name = "表单编码", title = "")
    private String formCode;

    /**
     * 应用编码
     */
    @NotBlank(message = "应用编码不能为空")
    @Schema(name = "应用编码", title = "")
    private String appCode;

    /**
     * 模型编码
     */
    @NotBlank(message = "模型编码不能为空")
    @Schema(name = "模型编码", title = "")
    private String modelCode;

    /**
     * 自定义表单
     */
    @Schema(name = "自定义表单", title = "")
    private YesNo custom;

    /**
     * 自定义表单路径
     */
    @Schema(name = "自定义表单路径", title = "")
    private String customUrl;

    /**
     * 表单配置
     */
    @Column(typeHandler = Fastjson2TypeHandler.class)
    @Schema(name = "表单配置", title = "")
    private FormSchema formConfig;
}
