/*
 * Passes every request on down the filter chain, swapping in a RepeatReadableRequestWrapper for
 * all requests except multipart ones, which go through unwrapped.
 */
package com.callevex.web.config.mvc.filter;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.ContentType;

import java.io.IOException;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

/**
 * 包装request为可重复读取的
 *
 */
public class RepeatReadableHttpServletFilter implements Filter {

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        // StrUtil.contains returns false for a null content type, so requests without a
        // Content-Type header are wrapped too.
        if (!StrUtil.contains(servletRequest.getContentType(), ContentType.MULTIPART.getValue())) {
            // The cast assumes an HTTP request; any other ServletRequest type would throw
            // ClassCastException here.
            RepeatReadableRequestWrapper requestWrapper = new RepeatReadableRequestWrapper((HttpServletRequest) servletRequest);
            filterChain.doFilter(requestWrapper, servletResponse);
        } else filterChain.doFilter(servletRequest, servletResponse);
    }
}
