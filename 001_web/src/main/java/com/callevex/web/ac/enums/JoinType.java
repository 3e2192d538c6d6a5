/*
 * Comparison used in a join condition: equal or not equal.
 */
package com.callevex.web.ac.enums;

import lombok.Getter;

@Getter
public enum JoinType {

    EQ("等于"),
    NE("不等于");

    private final String text;

    JoinType(String text) {
        this.text = text;
    }
}
