package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseMenuAuth;
import com.mybatisflex.core.BaseMapper;

/**
 * base_menu_auth 数据库访问层
 *
 */
public interface BaseMenuAuthMapper extends BaseMapper<BaseMenuAuth> {
}
