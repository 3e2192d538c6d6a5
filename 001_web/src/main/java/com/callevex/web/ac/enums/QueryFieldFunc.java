/*
 * Aggregate functions a query field can apply; funcName holds the SQL function name, which here
 * matches each constant's name.
 */
package com.callevex.web.ac.enums;

import lombok.Getter;

@Getter
public enum QueryFieldFunc {
    MAX("最大值", "MAX"),
    MIN("最小值", "MIN"),
    COUNT("计数", "COUNT"),
    AVG("平均值", "AVG"),
    SUM("求和", "SUM");

    private final String text;
    private final String funcName;

    QueryFieldFunc(String text, String funcName) {
        this.text = text;
        this.funcName = funcName;
    }
}
