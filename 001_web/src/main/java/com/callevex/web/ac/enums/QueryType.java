/*
 * Shapes a query result can take: paged, a plain list or a tree.
 */
package com.callevex.web.ac.enums;

import lombok.Getter;

@Getter
public enum QueryType {

    PAGE("分页"),
    LIST("列表"),
    TREE("树形");

    private final String text;

    QueryType(String text) {
        this.text = text;
    }
}
