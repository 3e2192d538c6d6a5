package com.callevex.web.core.anno;

import com.callevex.web.core.enums.AuditLogType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 记录审计日志
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AuditLog {

    /**
     * 日志类型
     */
    AuditLogType type() default AuditLogType.SELECT;

    /**
     * 日志标题，支持SPEL
     */
    String title();

    /**
     * 日志描述
     */
    String description() default "";

    /**
     * 是否记录请求内容，默认开启
     */
    boolean request() default true;

    /**
     * 是否记录响应内容，默认关闭
     */
    boolean response() default false;

}
