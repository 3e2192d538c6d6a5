package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseDept;
import com.mybatisflex.core.BaseMapper;

/**
 * 部门信息表 数据库访问层
 */
public interface BaseDeptMapper extends BaseMapper<BaseDept> {
}
