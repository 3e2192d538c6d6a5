/*
 * Sort direction, ascending or descending, with display text.
 */
package com.callevex.web.ac.enums;

import lombok.Getter;

@Getter
public enum Order {
    ASC("升序"),
    DESC("降序");

    private final String text;

    Order(String text) {
        this.text = text;
    }
}
