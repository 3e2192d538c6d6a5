/*
 * Holds one audit-log record and maps it to the base_audit_log table through MyBatis-Flex, with id
 * as the primary key. Each field records one aspect of an audited call: the user, a title and
 * AuditLogType, the request URL, HTTP method, Java method, client IP, time, cost, success flag,
 * and the request and response bodies. Every setter returns this, so a record can be filled in one
 * chained expression before it is saved, and the getters return the stored values unchanged.
 */
package com.callevex.web.core.entity;

import org.dromara.core.trans.anno.Trans;
import com.callevex.web.core.entity.base.BaseEntity;
import com.callevex.web.core.enums.AuditLogType;
import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

/**
 * 操作审计日志表
 */
@Schema(name = "操作审计日志", title = "")
@Table("base_audit_log")
public class BaseAuditLog extends BaseEntity {

    @Schema(name = "主键", title = "")
    @Id
    private String id;

    @Schema(name = "用户", title = "")
    private String userId;

    @Schema(name = "标题", title = "")
    private String title;

    @Schema(name = "日志类型", title = "")
    private AuditLogType logType;

    @Schema(name = "请求地址", title = "")
    private String requestUrl;

    @Schema(name = "请求方式", title = "")
    private String httpMethod;

    @Schema(name = "java请求方法", title = "")
    private String javaMethod;

    @Schema(name = "请求IP", title = "")
    private String logIp;

    @Schema(name = "请求时间", title = "")
    private Date logTime;

    /**
     * Stored as a boxed Long, so a cost that was never recorded is null rather than zero.
     */
    @Schema(name = "耗时", title = "")
    private Long timeCost;

    /**
     * Marked for dictionary translation under the key YesNo, so translated output can carry a
     * readable label for the stored YesNo value alongside the raw enum.
     */
    @Schema(name = "成功", title = "")
    @Trans(type = "dictionary", key = "YesNo")
    private YesNo success;

    /**
     * Request and response bodies are held as plain strings, and this class applies no length
     * limit to them.
     */
    @Schema(name = "请求内容", title = "")
    private String requestContent;

    @Schema(name = "响应内容", title = "")
    private String responseContent;


    /**
     * Returning this lets calls chain, for example new
     * BaseAuditLog().setUserId(u).setTitle(t).setLogTime(now).
     */
    public BaseAuditLog setId(String id) {
        this.id = id;
        return this;
    }

    public BaseAuditLog setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public BaseAuditLog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseAuditLog setLogType(AuditLogType logType) {
        this.logType = logType;
        return this;
    }

    public BaseAuditLog setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public BaseAuditLog setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public BaseAuditLog setJavaMethod(String javaMethod) {
        this.javaMethod = javaMethod;
        return this;
    }

    public BaseAuditLog setLogIp(String logIp) {
        this.logIp = logIp;
        return this;
    }

    public BaseAuditLog setLogTime(Date logTime) {
        this.logTime = logTime;
        return this;
    }

    public BaseAuditLog setTimeCost(Long timeCost) {
        this.timeCost = timeCost;
        return this;
    }

    public BaseAuditLog setSuccess(YesNo success) {
        this.success = success;
        return this;
    }

    public BaseAuditLog setRequestContent(String requestContent) {
        this.requestContent = requestContent;
        return this;
    }

    public BaseAuditLog setResponseContent(String responseContent) {
        this.responseContent = responseContent;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public AuditLogType getLogType() {
        return logType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public String getJavaMethod() {
        return javaMethod;
    }

    public String getLogIp() {
        return logIp;
    }

    public Date getLogTime() {
        return logTime;
    }

    public Long getTimeCost() {
        return timeCost;
    }

    public YesNo getSuccess() {
        return success;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public String getResponseContent() {
        return responseContent;
    }
}
