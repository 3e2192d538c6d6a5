package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseRole;
import com.mybatisflex.core.BaseMapper;

/**
 * 角色管理表 数据库访问层
 *
 */
public interface BaseRoleMapper extends BaseMapper<BaseRole> {
}
