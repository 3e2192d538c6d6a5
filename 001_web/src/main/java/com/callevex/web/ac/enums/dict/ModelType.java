/*
 * Dictionary enum telling whether a model is backed by a table or a view.
 */
package com.callevex.web.ac.enums.dict;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

/**
 * 数据模型类型
 */
@Getter
@EnumDict("模型类型")
public enum ModelType {
    T("表"),
    V("视图");

    private final String text;
    ModelType(String text) {
        this.text = text;
    }
}
