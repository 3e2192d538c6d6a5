package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BasePositionUser;
import com.mybatisflex.core.BaseMapper;

/**
 * 岗位用户关联表 数据库访问层
 *
 */
public interface BasePositionUserMapper extends BaseMapper<BasePositionUser> {
}
