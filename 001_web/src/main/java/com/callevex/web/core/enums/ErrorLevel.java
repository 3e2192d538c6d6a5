package com.callevex.web.core.enums;

import lombok.Getter;

/**
 * 业务异常级别
 * <p>
 * The code becomes the Result code. ERROR keeps the usual error code 500; the other levels use
 * their own codes, all different from 200, so the Result never counts as a success.
 */
@Getter
public enum ErrorLevel {
    INFO(510),
    WARN(520),
    CONFIRM(530),
    ERROR(500);

    /**
     * 返回码
     */
    private final int code;

    ErrorLevel(int code) {
        this.code = code;
    }
}
