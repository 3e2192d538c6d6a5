package com.callevex.web.core.service;

import com.callevex.web.core.entity.BaseAuditLog;
import com.callevex.web.core.mapper.BaseAuditLogMapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

/**
 * 审计日志服务, plain CRUD inherited from ServiceImpl.
 */
@Service
public class BaseAuditLogService extends ServiceImpl<BaseAuditLogMapper, BaseAuditLog> {
}
