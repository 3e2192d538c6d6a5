/*
 * Unchecked exception that carries a severity level and optional attached data. Every constructor
 * runs the message through Hutool's placeholder formatting before handing it to RuntimeException.
 * The static factories only choose the level. Lombok's chained setters return this, so data can be
 * attached in the same expression that creates the exception.
 */
package com.callevex.web.core.exception;

import com.callevex.web.core.enums.ErrorLevel;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.dromara.hutool.core.text.StrUtil;

/**
 * 自定义异常
 *
 */
@Getter
@Setter
@Accessors(chain = true)
public class BusinessException extends RuntimeException {

    /**
     * Fixed at construction but can be reassigned later through the generated setter.
     */
    private ErrorLevel errorLevel;

    /**
     * 绑定业务相关数据
     */
    private Object data;

    /**
     * The level defaults to ERROR. Hutool fills {} placeholders in order, so "user {} not found"
     * with param "42" becomes "user 42 not found".
     */
    public BusinessException(String message, Object... params) {
        super(StrUtil.format(message, params));
        this.errorLevel = ErrorLevel.ERROR;
    }

    public BusinessException(String message, Throwable cause, Object... params) {
        super(StrUtil.format(message, params), cause);
        this.errorLevel = ErrorLevel.ERROR;
    }

    public BusinessException(ErrorLevel errorLevel, String message, Object... params) {
        super(StrUtil.format(message, params));
        this.errorLevel = errorLevel;
    }

    public BusinessException(ErrorLevel errorLevel, String message, Throwable cause, Object... params) {
        super(StrUtil.format(message, params), cause);
        this.errorLevel = errorLevel;
    }

    /**
     * None of the factories accepts a cause, so use a constructor that takes Throwable when
     * wrapping another exception.
     */
    public static BusinessException INFO(String message, Object... params) {
        return new BusinessException(ErrorLevel.INFO, message, params);
    }

    public static BusinessException ERROR(String message, Object... params) {
        return new BusinessException(ErrorLevel.ERROR, message, params);
    }

    public static BusinessException CONFIRM(String message, Object... params) {
        return new BusinessException(ErrorLevel.CONFIRM, message, params);
    }

    public static BusinessException WARN(String message, Object... params) {
        return new BusinessException(ErrorLevel.WARN, message, params);
    }
}
