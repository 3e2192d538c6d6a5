package com.callevex.web.ac.mapper;

import com.callevex.web.ac.entity.AcReport;
import com.mybatisflex.core.BaseMapper;

/**
 * 打印模板 映射层。
 *
 */
public interface AcReportMapper extends BaseMapper<AcReport> {

}
