/*
 * Intercepts each method annotated with AuditLog and uses a fresh AuditLogHandler to time the
 * call, record its request and then its outcome, publishing one log event per call.
 */
package com.callevex.web.core.aspect;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

@Slf4j
@Aspect
@Component
public class AuditLogAspect {

    @Pointcut("@annotation(com.callevex.web.core.anno.AuditLog)")
    public void pointCut() {
    }

    @Around("pointCut()")
    public Object around(ProceedingJoinPoint joinPoint) {
        // A new handler per invocation, so concurrent calls never share a timer or a log record.
        AuditLogHandler logHandler = new AuditLogHandler(joinPoint);
        try {
            logHandler.begin();
            Object result = joinPoint.proceed();
            logHandler.end(result);
            return result;
        } catch (Throwable e) {
            // Because e is statically a Throwable, this picks the failure overload, which marks
            // the record N.
            logHandler.end(e);
            log.error(e.getMessage(), e);
            // Any failure, checked or unchecked, reaches the caller wrapped in a RuntimeException
            // once the failure log has been sent.
            throw new RuntimeException(e);
        }
    }
}
