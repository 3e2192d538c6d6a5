/*
 * Maps a row of the ac_view table describing one view of an application. It holds a structured
 * ViewSchema configuration alongside a custom view field and its path, has Lombok chainable
 * setters, and inherits the audit fields of AuditEntity.
 */
package com.callevex.web.ac.entity;

import com.callevex.web.ac.pojo.view.ViewSchema;
import com.callevex.web.core.entity.base.AuditEntity;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;
import com.mybatisflex.core.handler.Fastjson2TypeHandler;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * <p>
 * 应用视图
 * </p>
 */
@Getter
@Setter
@Accessors(chain = true)
@Table("ac_view")
@Schema(name = "应用视图", title = "")
public class AcView extends AuditEntity {

    @Id
    @Schema(name = "主键", title = "")
    private String viewId;

    @Schema(name = "应用编码", title = "")
    private String appCode;

    @Schema(name = "视图编码", title = "")
    private String viewCode;

    @Schema(name = "视图名称", title = "")
    private String viewName;

    @Schema(name = "自定义视图", title = "")
    private String custom;

    @Schema(name = "自定义视图的路径", title = "")
    private String customUrl;

    @Schema(name = "视图类型", title = "")
    private String viewType;

    /**
     * The type handler uses Fastjson2 to store the whole ViewSchema object as JSON text in a
     * single column, and turns it back into the object when the row is loaded.
     */
    @Schema(name = "视图配置", title = "")
    @Column(typeHandler = Fastjson2TypeHandler.class)
    private ViewSchema viewSchema;

}
