/*
 * Ways a field value is converted: dictionary lookup, model data lookup or a join query.
 */
package com.callevex.web.ac.enums;

import lombok.Getter;

/**
 * 字段转换方式
 */
@Getter
public enum TransType {
    DICT("字典翻译"),
    MODEL("模型数据翻译"),
    JOIN("级联查询");

    private final String text;

    TransType(String text) {
        this.text = text;
    }
}
