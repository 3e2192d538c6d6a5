/*
 * Provides only the CRUD inherited from ServiceImpl for BaseMenuAuth rows through
 * BaseMenuAuthMapper, adding nothing.
 */
package com.callevex.web.core.service;

import com.callevex.web.core.entity.BaseMenuAuth;
import com.callevex.web.core.mapper.BaseMenuAuthMapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class BaseMenuAuthService extends ServiceImpl<BaseMenuAuthMapper, BaseMenuAuth> {
}
