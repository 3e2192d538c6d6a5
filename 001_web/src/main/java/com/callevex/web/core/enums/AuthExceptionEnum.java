/*
 * Holds the login failure messages; ACCOUNT_ERROR's value is the text of that error.
 */
package com.callevex.web.core.enums;

import lombok.Getter;

/**
 * 登录鉴权异常
 */
@Getter
public enum AuthExceptionEnum {
    ACCOUNT_ERROR("账号或密码错误");

    /**
     * 异常提示信息
     */
    private final String value;

    AuthExceptionEnum(String value) {
        this.value = value;
    }
}
