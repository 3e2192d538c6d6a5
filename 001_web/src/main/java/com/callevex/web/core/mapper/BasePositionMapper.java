package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BasePosition;
import com.mybatisflex.core.BaseMapper;

/**
 * 岗位管理表 数据库访问层
 */
public interface BasePositionMapper extends BaseMapper<BasePosition> {
}
