package com.callevex.web.config.mvc.interceptor;

import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 基础路径拦截器; it lets every request pass.
 */
public class BasePathInterceptor implements HandlerInterceptor {
}
