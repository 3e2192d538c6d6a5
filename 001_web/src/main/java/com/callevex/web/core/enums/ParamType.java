/*
 * Value types of configuration parameters; currently only STRING, with its display text.
 */
package com.callevex.web.core.enums;

import lombok.Getter;

/**
 * 配置参数类型
 */
@Getter
public enum ParamType {
    STRING("字符串");

    /**
     * 显示名称
     */
    private final String text;

    ParamType(String text) {
        this.text = text;
    }
}
