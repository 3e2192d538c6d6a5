/*
 * Yes or no as Y and N with display texts; the model tests translate a status of N through
 * dictionary code YesNo into 否.
 */
package com.callevex.web.core.enums;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

/**
 * 是否
 */
@Getter
@EnumDict("是否")
public enum YesNo {
    Y("是"),
    N("否");

    /**
     * 显示名称
     */
    private final String text;

    YesNo(String text) {
        this.text = text;
    }
}
