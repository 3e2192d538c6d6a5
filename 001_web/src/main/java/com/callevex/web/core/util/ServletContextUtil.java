/*
 * Static helpers that read the HTTP request Spring binds to the current thread and derive client
 * details from it: the parsed User-Agent, an OS string, a browser string and the client IP. Each
 * method checks hasContext first, so on a thread with no bound request the object getters return
 * null and the string getters return "Unknown".
 */
package com.callevex.web.core.util;

import cn.hutool.extra.servlet.JakartaServletUtil;
import cn.hutool.http.Header;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentUtil;

import java.nio.charset.StandardCharsets;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * ServletContext上下文工具类
 */
public class ServletContextUtil {

    /**
     * 是否有上下文
     *
     * @return 是否有上下文
     */
    public static boolean hasContext() {
        // Request attributes are bound per thread, so this is false on threads that are not
        // serving a request.
        return RequestContextHolder.getRequestAttributes() != null;
    }


    /**
     * 获取UserAgent对象
     *
     * @return userAgent
     */
    public static UserAgent getUserAgent() {
        if (!hasContext()) {
            return null;
        }
        // The UTF-8 header value is parsed by Hutool into the platform, OS, browser and engine
        // parts used below.
        return UserAgentUtil
                .parse(JakartaServletUtil
                        .getHeader(getRequest(),
                                Header.USER_AGENT.getValue(),
                                StandardCharsets.UTF_8));
    }

    /**
     * 获取客户端操作系统信息
     *
     * @return 客户端操作系统
     */
    public static String getClientOS() {
        UserAgent userAgent = getUserAgent();
        if (userAgent != null) {
            return userAgent.getPlatform().getName() + " " + userAgent.getOsVersion();
        }
        return "Unknown";
    }

    /**
     * 获取客户端浏览器信息
     *
     * @return 客户端浏览器
     */
    public static String getClientBrowser() {
        UserAgent userAgent = getUserAgent();
        if (userAgent != null) {
            // Result has the form Browser(Engine), with the engine name in parentheses.
            return userAgent.getBrowser().getName() + "(" + userAgent.getEngine().getName() + ")";
        }
        return "Unknown";
    }

    /**
     * 获取客户端IP
     *
     * @return Ip
     */
    public static String getClientIp() {
        if (!hasContext()) {
            return "Unknown";
        }
        // Hutool checks common proxy forwarding headers before falling back to the remote address.
        return JakartaServletUtil.getClientIP(getRequest());
    }

    /**
     * 获取HttpServletRequest
     *
     * @return request
     */
    public static HttpServletRequest getRequest() {
        if (!hasContext()) {
            return null;
        }
        // The cast assumes a servlet environment, where the bound attributes are
        // ServletRequestAttributes.
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
    }

    /**
     * 获取HttpServletResponse
     *
     * @return response
     */
    public static HttpServletResponse getResponse() {
        if (!hasContext()) {
            return null;
        }
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
    }
}
