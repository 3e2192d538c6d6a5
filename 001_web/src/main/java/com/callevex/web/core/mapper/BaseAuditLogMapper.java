package com.callevex.web.core.mapper;

import com.callevex.web.core.entity.BaseAuditLog;
import com.mybatisflex.core.BaseMapper;

/**
 * 审计日志 数据库访问层
 */
public interface BaseAuditLogMapper extends BaseMapper<BaseAuditLog> {
}
