package com.callevex.web.core.entity;

import com.callevex.web.core.entity.base.CommonEntity;
import com.callevex.web.core.enums.JobStatus;
import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

/**
 * 调度任务
 */

@Getter
@Setter
@Accessors(chain = true)
@FieldNameConstants
@Table("base_job")
public class BaseJob extends CommonEntity implements Serializable {

    /**
     * 任务参数 Key
     */
    public static final String JOB_PARAM_KEY = "JOB_PARAM_KEY";

    /**
     * 任务ID
     */
    @Schema(name = "任务ID", title = "")
    @Id
    private String jobId;

    /**
     * 任务名称
     */
    @Schema(name = "任务名称", title = "")
    private String jobName;

    /**
     * 任务Java类
     */
    @Schema(name = "任务Java类", title = "")
    private String jobClass;

    /**
     * cron表达式
     */
    @Schema(name = "cron表达式", title = "")
    private String jobCron;

    /**
     * 任务参数
     */
    @Schema(name = "任务参数", title = "")
    private String jobParam;

    /**
     * 任务状态
     */
    @Schema(name = "任务状态", title = "")
    private JobStatus jobStatus = JobStatus.PAUSE;

    /**
     * 是否启用
     */
    @Schema(name = "是否启用", title = "")
    private YesNo enabled;

    /**
     * 备注
     */
    @Schema(name = "备注", title = "")
    private String rmk;

    /**
     * 排序
     */
    @Schema(name = "排序", title = "")
    private Long ordNo;
}
