/*
 * Pairs an application code with an integer count; Lombok generates the accessors, equals,
 * hashCode and toString.
 */
package com.callevex.web.ac.pojo.app;

import lombok.Data;

@Data
public class AppCount {

    /**
     * 应用代码
     */
    private String appCode;
    private int count;
}
