/*
 * An application event whose source is the BaseAuditLog built for one audited call.
 */
package com.callevex.web.core.aspect;

import org.springframework.context.ApplicationEvent;

public class AuditLogEvent extends ApplicationEvent {
    public AuditLogEvent(Object source) {
        super(source);
    }
}
