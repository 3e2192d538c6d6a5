/*
 * Saves audit-log records published as AuditLogEvent. It casts the event source to BaseAuditLog
 * and persists it through BaseAuditLogService, away from the publishing thread.
 */
package com.callevex.web.core.listener;

import com.callevex.web.core.aspect.AuditLogEvent;
import com.callevex.web.core.entity.BaseAuditLog;
import com.callevex.web.core.service.BaseAuditLogService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * core模块内的自定义事件监听
 */
@Slf4j
@Component
public class WebBaseEventListener {

    @Autowired
    BaseAuditLogService auditLogService;

    /**
     * Runs on the executor bean named ComAsyncExecutor. The publisher does not wait for the
     * database write, and exceptions from save never propagate back to it.
     */
    @Async("ComAsyncExecutor")
    @EventListener(AuditLogEvent.class)
    public void auditLogEvent(AuditLogEvent auditLogEvent) {
        // A null source is skipped.
        BaseAuditLog auditLog = (BaseAuditLog) auditLogEvent.getSource();
        if (auditLog != null) {
            auditLogService.save(auditLog);
        }
    }
}
