package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseOrg;
import com.mybatisflex.core.BaseMapper;

/**
 * 机构信息表 数据库访问层
 */
public interface BaseOrgMapper extends BaseMapper<BaseOrg> {
}
