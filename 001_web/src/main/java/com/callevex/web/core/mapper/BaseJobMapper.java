package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseJob;
import com.mybatisflex.core.BaseMapper;

/**
 * 定时任务管理表 数据库访问层
 */
public interface BaseJobMapper extends BaseMapper<BaseJob> {
}
