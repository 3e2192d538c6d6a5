package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseDictItem;
import com.mybatisflex.core.BaseMapper;

/**
 * base_dict_item 数据库访问层
 *
 */
public interface BaseDictItemMapper extends BaseMapper<BaseDictItem> {
}
