/*
 * Holds settings under the iframe prefix: the application name and description, a debug flag, a
 * root account, a server URL, SQL logging switches with a slow-query threshold, a request
 * whitelist and a switch for scheduled jobs. Each field has an @Value placeholder with its
 * fallback, and the class is also bound through @ConfigurationProperties with the same prefix.
 * Field initializers only hold until injection replaces them.
 */
package com.callevex.web.core.config;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * IFrame配置
 */
@Component
@ConfigurationProperties(prefix = "iframe")
@Getter
@Setter
public class IFrameProperties {
    @Value("${iframe.name:'iframe'}")
    private String name;

    @Value("${iframe.description:''}")
    private String description;

    /**
     * 是否开启debug, 默认关闭
     */
    @Value("${iframe.debug:false}")
    private boolean debug = false;

    /**
     * 开发者账号部分
     */
    @Value("${iframe.root.name:root}")
    private String rootName;

    /**
     * Like rootName, this falls back to root when it is not configured.
     */
    @Value("${iframe.root.password:root}")
    private String rootPassword;

    /**
     * Empty by default when iframe.server.url is not set.
     */
    @Value("${iframe.server.url:}")
    private String serverUrl;

    /**
     * SQL日志相关配置
     * 是否打印SQL
     */
    @Value("${iframe.sql.print:true}")
    private boolean printSql = true;

    /**
     * SQL日志相关配置
     * 是否记录SQL
     */
    @Value("${iframe.sql.logSql:true}")
    private boolean logSql = true;

    /**
     * SQL日志相关配置
     * 是否仅记录慢SQL
     */
    @Value("${iframe.sql.logOnlySlowSql:true}")
    private boolean logOnlySlowSql = true;

    /**
     * Threshold used together with logOnlySlowSql; the default is 1000.
     */
    @Value("${iframe.sql.slowSqlMillis:1000}")
    private long slowSqlMillis = 1000;

    /**
     * 请求白名单
     */
    @Value("${iframe.auth.whiteList:}")
    private List<String> whiteList;

    /**
     * 是否开启定时任务, 默认开启
     */
    @Value("${iframe.enableQuartz:true}")
    private boolean enableQuartz = true;

}
