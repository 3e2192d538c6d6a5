/*
 * Scope a serial number belongs to: global, per model or per field.
 */
package com.callevex.web.ac.enums;

import lombok.Getter;

/**
 * 流水号类型
 */
@Getter
public enum SerialNoType {

    GLOBAL("全局流水号"),
    MODEL("模型级别流水号"),
    FIELD("字段级别流水号");

    private final String text;

    SerialNoType(String text) {
        this.text = text;
    }
}
