package com.callevex.web.ac.mapper;

import com.callevex.web.ac.entity.AcSerial;
import com.mybatisflex.core.BaseMapper;

/**
 * 系统流水号 映射层。
 *
 */
public interface AcSerialMapper extends BaseMapper<AcSerial> {

}
