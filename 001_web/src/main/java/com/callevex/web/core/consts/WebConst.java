package com.callevex.web.core.consts;

/**
 * web模块常量
 */
public class WebConst {

    /**
     * 无需登录即可访问的路径
     */
    public static final String[] EXCLUDE_PATH = {
            "/base/auth/login",
            "/static/**",
            "/workflow-ui/**",
            "/v3/api-docs/**",
            "/swagger-ui/**",
            "/swagger-ui.html",
            "/error",
            "/favicon.ico"
    };
}
