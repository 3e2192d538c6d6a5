package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseJobLog;
import com.mybatisflex.core.BaseMapper;

/**
 * 定时任务执行日志表 数据库访问层
 */
public interface BaseJobLogMapper extends BaseMapper<BaseJobLog> {
}
