/*
 * Dictionary enum for whether a model's data is laid out as a list or a tree.
 */
package com.callevex.web.ac.enums.dict;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

@EnumDict("模型数据类型")
@Getter
public enum ModelDataType {

    LIST("列表"),
    TREE("树形");

    private String text;

    ModelDataType(String text) {
        this.text = text;
    }

}
