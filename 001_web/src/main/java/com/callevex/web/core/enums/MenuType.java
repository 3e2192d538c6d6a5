/*
 * Lists the menu kinds, a normal menu, an inner link or an outer link, each with its display text,
 * and is marked @EnumDict.
 */
package com.callevex.web.core.enums;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

/**
 * 菜单类型
 */
@Getter
@EnumDict("菜单类型")
public enum MenuType {
    MENU("普通菜单"),
    INNER_LINK("内链"),
    OUTER_LINK("外链");

    /**
     * 显示名称
     */
    private final String text;

    MenuType(String text) {
        this.text = text;
    }
}
