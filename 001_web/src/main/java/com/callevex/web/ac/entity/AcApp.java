package com.callevex.web.ac.entity;

import com.callevex.web.core.entity.base.AuditEntity;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 应用管理表
 */
@Schema(name = "应用管理", title = "")
@Table(value = "ac_app")
@Getter
@Setter
@Accessors(chain = true)
public class AcApp extends AuditEntity {

    /**
     * 主键
     */
    @Schema(name = "主键", title = "")
    @Id()
    private String appId;

    /**
     * 应用编码
     */
    @Schema(name = "应用编码", title = "")
    private String appCode;

    /**
     * 应用名称
     */
    @Schema(name = "应用名称", title = "")
    private String appName;

    /**
     * 应用图标
     */
    @Schema(name = "应用图标", title = "")
    private String appIcon;

    /**
     * 应用主页
     */
    @Schema(name = "应用主页", title = "")
    private String homePage;

    /**
     * 关联应用
     */
    @Schema(name = "关联应用", title = "")
    private String refApps;

    /**
     * 应用状态
     */
    @Schema(name = "应用状态", title = "")
    private String status;

    /**
     * 序号
     */
    @Schema(name = "序号", title = "")
    private Integer orderNo;

    /**
     * 应用描述
     */
    @Schema(name = "应用描述", title = "")
    private String description;
}
