/*
 * Uniform response envelope holding a code, a message and a payload. It is built through static
 * factories and chained setters.
 */
package com.callevex.web.core.pojo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.dromara.hutool.json.JSONUtil;

/**
 * 返回信息
 */
@Getter
@Setter
@Accessors(chain = true)
public class Result<T> implements Serializable {

    public static final String DEF_MSG = "操作成功";

    /**
     * With these defaults, a bare new Result() already reports success with 操作成功 and no data.
     */
    private int code = 200;
    private String msg = DEF_MSG;
    private T data;

    public static <T> Result<T> OK() {
        return new Result<T>().setCode(200);
    }

    public static <T> Result<T> OK(String msg) {
        return new Result<T>().setMsg(msg).setCode(200);
    }

    public static <T> Result<T> OK(T data) {
        return new Result<T>().setData(data).setCode(200);
    }

    public static <T> Result<T> OK(String msg, T data) {
        return new Result<T>().setMsg(msg).setData(data).setCode(200);
    }

    /**
     * Errors use code 500. isSuccess is false for every code other than 200, including codes such
     * as 201.
     */
    public static <T> Result<T> ERROR(String msg) {
        return new Result<T>().setMsg(msg).setCode(500);
    }

    public static <T> Result<T> ERROR(String msg, T data) {
        return new Result<T>().setMsg(msg).setData(data).setCode(500);
    }

    public boolean isSuccess() {
        return this.code == 200;
    }

    @Override
    public String toString() {
        // Uses Hutool JSON, so logging a Result also serialises its data payload.
        return JSONUtil.toJsonStr(this);
    }
}
