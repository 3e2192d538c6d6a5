package com.callevex.web.ac.mapper;

import com.callevex.web.ac.entity.AcApp;
import com.mybatisflex.core.BaseMapper;

/**
 * 业务应用 映射层。
 *
 */
public interface AcAppMapper extends BaseMapper<AcApp> {

}
