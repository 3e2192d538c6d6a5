package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseDict;
import com.mybatisflex.core.BaseMapper;

/**
 * 数据字典表 数据库访问层
 *
 */
public interface BaseDictMapper extends BaseMapper<BaseDict> {
}
