/*
 * Maps one record of a scheduled job's execution to the base_job_log table through MyBatis-Flex,
 * holding which job ran, its class and parameters, start and end times, elapsed time, status and
 * an execution message. Lombok generates getters, chained setters and field-name constants.
 */
package com.callevex.web.core.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.callevex.web.core.entity.base.CommonEntity;
import com.callevex.web.core.enums.JobLogStatus;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

/**
 * 任务调度日志
 *
 */
@Table(value = "base_job_log")
@Setter
@Getter
@Accessors(chain = true)
@FieldNameConstants
public class BaseJobLog extends CommonEntity implements Serializable {

    @Schema(name = "任务日志ID", title = "")
    @Id
    private String jobLogId;

    @Schema(name = "任务ID", title = "")
    private String jobId;

    @Schema(name = "任务名称", title = "")
    private String jobName;

    @Schema(name = "任务Java类", title = "")
    private String jobClass;

    @Schema(name = "任务参数", title = "")
    private String jobParam;

    /**
     * Both fastjson and Jackson render the time as yyyy-MM-dd HH:mm:ss, but only the Jackson
     * annotation fixes the zone to GMT+8, so the two serializers give different text when the JVM
     * default zone is not GMT+8.
     */
    @Schema(name = "开始时间", title = "")
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date startTime;

    @Schema(name = "结束时间", title = "")
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;

    @Schema(name = "耗时(ms)", title = "")
    private Long timeCost;

    @Schema(name = "任务状态", title = "")
    private JobLogStatus jobStatus;

    @Schema(name = "执行信息", title = "")
    private String execInfo;

}
