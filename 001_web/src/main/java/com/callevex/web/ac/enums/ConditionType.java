/*
 * Sources a condition's value may come from: a fixed value, a parameter or a field.
 */
package com.callevex.web.ac.enums;

import lombok.Getter;

@Getter
public enum ConditionType {

    FIXED_VALUE("固定值"),
    PARAM("参数"),
    FIELD("字段");

    private final String text;

    ConditionType(String text) {
        this.text = text;
    }
}
