package com.callevex.web.ac.mapper;

import com.callevex.web.ac.entity.AcModelField;
import com.mybatisflex.core.BaseMapper;

/**
 * 模型字段 映射层。
 *
 */
public interface AcModelFieldMapper extends BaseMapper<AcModelField> {

}
