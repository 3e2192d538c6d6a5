package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseRoleUser;
import com.mybatisflex.core.BaseMapper;

/**
 * 角色用户关联表 数据库访问层
 *
 */
public interface BaseRoleUserMapper extends BaseMapper<BaseRoleUser> {
}
