/*
 * Date patterns a serial number can be formatted with.
 */
package com.callevex.web.ac.enums;

import lombok.Getter;

/**
 * 流水号生成方式
 */
@Getter
public enum SerialNoFormatType {

    /**
     * NONE carries a null pattern; the yyyyMM pattern of YYYYMM means a four-digit year followed
     * by a two-digit month.
     */
    NONE("无", null),
    YYYY("年", "yyyy"),
    YYYYMM("年月", "yyyyMM"),
    YYYYMMDD("年月日", "yyyyMMdd");

    private final String text;
    private final String format;

    SerialNoFormatType(String text, String format) {
        this.text = text;
        this.format = format;
    }
}
