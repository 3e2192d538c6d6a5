/*
 * Maps a row of the ac_report table to one report of an application, holding its type, name, an
 * external report id and a share link. Lombok supplies getters and setters that return the object
 * for chaining, and the audit columns come from AuditEntity.
 */
package com.callevex.web.ac.entity;

import com.callevex.web.ac.enums.DesReportType;
import com.callevex.web.core.entity.base.AuditEntity;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.dromara.core.trans.anno.Trans;

/**
 * <p>
 * 报表
 * </p>
 */
@Getter
@Setter
@Accessors(chain = true)
@Table("ac_report")
@Schema(name = "报表管理", title = "")
public class AcReport extends AuditEntity {

    /**
     * The primary key report_id is a string, not a number.
     */
    @Id
    @Schema(name = "主键", title = "")
    private String reportId;

    @Schema(name = "应用编码", title = "")
    private String appCode;

    /**
     * The report type is an enum, and the Trans annotation asks the dictionary translator to look
     * up its label under the key DesReportType.
     */
    @Schema(name = "报表类型", title = "")
    @Trans(type = "dictionary", key = "DesReportType")
    private DesReportType reportType;

    @Schema(name = "报表名称", title = "")
    private String reportName;

    @Schema(name = "积木报表ID", title = "")
    private String jimuReportId;

    @Schema(name = "分享链接", title = "")
    private String shareUrl;

}
