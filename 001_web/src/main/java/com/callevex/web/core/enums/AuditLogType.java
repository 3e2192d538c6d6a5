/*
 * Lists the audit log kinds, SELECT and DELETE, each with its display text.
 */
package com.callevex.web.core.enums;

import lombok.Getter;

/**
 * 审计日志类型
 */
@Getter
public enum AuditLogType {
    SELECT("查询"),
    DELETE("删除");

    /**
     * 显示名称
     */
    private final String text;

    AuditLogType(String text) {
        this.text = text;
    }
}
