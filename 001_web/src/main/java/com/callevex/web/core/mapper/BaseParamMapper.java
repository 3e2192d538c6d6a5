package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseParam;
import com.mybatisflex.core.BaseMapper;

/**
 * 系统参数表 数据库访问层
 *
 */
public interface BaseParamMapper extends BaseMapper<BaseParam> {
}
