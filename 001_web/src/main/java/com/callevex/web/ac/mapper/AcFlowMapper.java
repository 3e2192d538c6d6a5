package com.callevex.web.ac.mapper;

import com.callevex.web.ac.entity.AcFlow;
import com.mybatisflex.core.BaseMapper;

/**
 * 业务流程 映射层。
 *
 */
public interface AcFlowMapper extends BaseMapper<AcFlow> {

}
