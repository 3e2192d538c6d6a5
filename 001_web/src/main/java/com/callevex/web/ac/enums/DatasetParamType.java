/*
 * Data types a dataset parameter can take, string, number or date, each with display text.
 */
package com.callevex.web.ac.enums;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

@Getter
@EnumDict("数据集参数类型")
public enum DatasetParamType {
    STRING("字符串"),
    NUMBER("数值"),
    DATE("日期");

    private final String text;

    DatasetParamType(String text) {
        this.text = text;
    }
}
