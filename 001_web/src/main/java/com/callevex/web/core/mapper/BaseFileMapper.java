package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseFile;
import com.mybatisflex.core.BaseMapper;

/**
 * 文件记录 数据库访问层
 */
public interface BaseFileMapper extends BaseMapper<BaseFile> {
}
