/*
 * Persistence entity for table ac_model_sync_his, one row per model synchronisation, keyed by
 * syncId and tied to its model by modelCode. Lombok generates chained getters and setters and
 * field-name constants, and the audit columns come from AuditEntity.
 */
package com.callevex.web.ac.entity;

import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

/**
 * 数据模型的更新同步记录
 * 每次执行更新时,记录当时的json字符串及更新日志据,记录历史的更新痕迹
 */
@Schema(name = "数据模型同步记录", title = "数据模型同步记录")
@Table("ac_model_sync_his")
@Getter
@Setter
@Accessors(chain = true)
@FieldNameConstants
public class AcModelSyncHis extends AuditEntity {

    @Schema(name = "同步ID", title = "")
    @Id
    private String syncId;

    @Schema(name = "模型编码", title = "")
    private String modelCode;

    @Schema(name = "模型的json字符串", title = "")
    private String modelJson;

    @Schema(name = "同步的日志信息", title = "")
    private String syncLog;

    /**
     * The outcome is stored as the YesNo enum rather than a boolean.
     */
    @Schema(name = "是否同步成功", title = "")
    private YesNo syncSuccess;

    @Schema(name = "同步时间", title = "")
    private Date syncTime;

}
