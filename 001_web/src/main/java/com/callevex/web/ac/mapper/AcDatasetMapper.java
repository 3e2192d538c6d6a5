package com.callevex.web.ac.mapper;

import com.callevex.web.ac.entity.AcDataset;
import com.mybatisflex.core.BaseMapper;

/**
 * 数据集 映射层。
 *
 */
public interface AcDatasetMapper extends BaseMapper<AcDataset> {

}
