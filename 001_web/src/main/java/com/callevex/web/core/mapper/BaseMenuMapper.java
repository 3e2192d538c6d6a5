package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseMenu;
import com.mybatisflex.core.BaseMapper;

/**
 * 菜单表 数据库访问层
 *
 */
public interface BaseMenuMapper extends BaseMapper<BaseMenu> {
}
