package com.callevex.web.ac.mapper;

import com.callevex.web.ac.entity.AcView;
import com.mybatisflex.core.BaseMapper;

/**
 * 关联视图 映射层。
 *
 */
public interface AcViewMapper extends BaseMapper<AcView> {

}
