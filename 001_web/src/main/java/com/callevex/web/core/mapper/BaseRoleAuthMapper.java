package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseRoleAuth;
import com.mybatisflex.core.BaseMapper;

/**
 * 角色权限关联表 数据库访问层
 *
 */
public interface BaseRoleAuthMapper extends BaseMapper<BaseRoleAuth> {
}
