/*
 * Lists the dictionary shapes, a flat LIST or a TREE, each with its display text, and is marked
 * @EnumDict.
 */
package com.callevex.web.core.enums;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

/**
 * 字典类型
 */
@Getter
@EnumDict("字典类型")
public enum DictType {
    LIST("列表"),
    TREE("树形");

    /**
     * 显示名称
     */
    private final String text;

    DictType(String text) {
        this.text = text;
    }
}
