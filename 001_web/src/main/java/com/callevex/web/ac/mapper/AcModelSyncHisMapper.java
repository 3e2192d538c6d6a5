package com.callevex.web.ac.mapper;

import com.callevex.web.ac.entity.AcModelSyncHis;
import com.mybatisflex.core.BaseMapper;

/**
 * 模型同步历史 映射层。
 *
 */
public interface AcModelSyncHisMapper extends BaseMapper<AcModelSyncHis> {

}
