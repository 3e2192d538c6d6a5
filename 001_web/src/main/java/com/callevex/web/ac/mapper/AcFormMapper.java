package com.callevex.web.ac.mapper;

import com.callevex.web.ac.entity.AcForm;
import com.mybatisflex.core.BaseMapper;

/**
 * 业务表单 映射层。
 *
 */
public interface AcFormMapper extends BaseMapper<AcForm> {

}
