package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseUser;
import com.mybatisflex.core.BaseMapper;

/**
 * base_user 数据库访问层
 *
 */
public interface BaseUserMapper extends BaseMapper<BaseUser> {

}
