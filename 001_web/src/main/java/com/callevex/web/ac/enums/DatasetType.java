/*
 * How a dataset gets its data: a model query, an SQL query or an API call.
 */
package com.callevex.web.ac.enums;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

@Getter
@EnumDict("数据集类型")
public enum DatasetType {
    MODEL("模型查询"),
    SQL("SQL查询"),
    API("API调用");

    private final String text;

    DatasetType(String text) {
        this.text = text;
    }
}
