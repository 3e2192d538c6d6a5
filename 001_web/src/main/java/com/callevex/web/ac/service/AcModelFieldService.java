package com.callevex.web.ac.service;

import com.callevex.web.ac.entity.AcModelField;
import com.callevex.web.ac.mapper.AcModelFieldMapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

/**
 * 数据模型字段配置 服务层实现。
 */
@Service
public class AcModelFieldService extends ServiceImpl<AcModelFieldMapper, AcModelField> {

}
