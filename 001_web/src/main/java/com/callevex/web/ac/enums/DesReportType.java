/*
 * Report kinds: data report, chart report or print template, each paired with display text.
 */
package com.callevex.web.ac.enums;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

@Getter
@EnumDict("报表类型")
public enum DesReportType {
    DATA("数据报表"),
    CHART("图形报表"),
    PRINT("打印模板");

    private final String text;

    DesReportType(String text) {
        this.text = text;
    }
}
