package com.callevex.web.ac.mapper;

import com.callevex.web.ac.entity.AcModel;
import com.mybatisflex.core.BaseMapper;

/**
 * 业务模型 映射层。
 *
 */
public interface AcModelMapper extends BaseMapper<AcModel> {

}
