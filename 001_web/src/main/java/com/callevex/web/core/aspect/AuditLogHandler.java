/*
 * Builds one BaseAuditLog per audited call and publishes it as an AuditLogEvent. The constructor
 * starts a stopwatch and reads the method and its AuditLog annotation. begin() fills in the time,
 * type, title, user, method, HTTP details and request arguments; one of the end overloads then
 * sets success, elapsed time and response before publishing. Calls must run in that order on one
 * instance, because begin() and the end methods share the record, the stopwatch and the SpEL
 * context.
 */
package com.callevex.web.core.aspect;

import com.alibaba.fastjson2.JSON;
import com.callevex.web.config.security.SecurityUtil;
import com.callevex.web.config.security.interfaces.AuthUser;
import com.callevex.web.config.security.interfaces.AuthUserInfo;
import com.callevex.web.core.anno.AuditLog;
import com.callevex.web.core.entity.BaseAuditLog;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.util.ServletContextUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.dromara.hutool.core.array.ArrayUtil;
import org.dromara.hutool.core.date.DateTime;
import org.dromara.hutool.core.date.DateUtil;
import org.dromara.hutool.core.date.StopWatch;
import org.dromara.hutool.core.map.MapUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.extra.spring.SpringUtil;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.http.ResponseEntity;
import org.springframework.ui.Model;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Slf4j
public class AuditLogHandler {

    /**
     * Static and shared; it resolves parameter names so arguments can be logged and used by name
     * in title templates.
     */
    private static final ParameterNameDiscoverer PARAMETER_NAME_DISCOVERER = new DefaultParameterNameDiscoverer();

    private static final ExpressionParser PARSER = new SpelExpressionParser();

    /**
     * Per-instance SpEL variables: #request holds the arguments keyed by parameter name and
     * #LOGIN_USER holds the current user.
     */
    private final StandardEvaluationContext context = new StandardEvaluationContext();

    private final ProceedingJoinPoint joinPoint;

    /**
     * Started in the constructor, so the logged time cost covers begin() as well as the method
     * itself.
     */
    private final StopWatch timeInterval = DateUtil.createStopWatch();

    private AuditLog logAnno;

    private Method method;

    private BaseAuditLog baseAuditLog;

    public AuditLogHandler(ProceedingJoinPoint joinPoint) {
        this.joinPoint = joinPoint;
        timeInterval.start();
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        this.method = methodSignature.getMethod();
        this.logAnno = method.getAnnotation(AuditLog.class);
        this.baseAuditLog = new BaseAuditLog();
    }

    public void begin() {
        try {
            if (this.logAnno == null) return;
            Map<String, Object> paramsMap = buildParamsMap(method, joinPoint);
            context.setVariable("request", paramsMap);
            context.setVariable("LOGIN_USER", SecurityUtil.getUser());
            baseAuditLog.setLogTime(DateTime.now());
            baseAuditLog.setLogType(logAnno.type());
            // A title is evaluated as a SpEL template, each ${...} part filled in, only when it
            // contains "${"; any other title is stored verbatim. A parse or evaluation error is
            // caught below, and the remaining fields stay unset.
            if (isSpelExpression(logAnno.title())) {
                // Example: the title "Delete user ${#request['id']}" with argument id=7 evaluates
                // to "Delete user 7".
                baseAuditLog.setTitle(PARSER.parseExpression(logAnno.title(), new TemplateParserContext("${", "}")).getValue(context, String.class));
            } else {
                baseAuditLog.setTitle(logAnno.title());
            }
            baseAuditLog.setUserId(SecurityUtil.getUserIdWithDefault());

            baseAuditLog.setJavaMethod(method.getDeclaringClass().getSimpleName() + "." + method.getName());

            // When no current request is available, the IP, URL and HTTP method stay unset.
            HttpServletRequest request = ServletContextUtil.getRequest();
            if (request != null) {
                baseAuditLog.setLogIp(ServletContextUtil.getClientIp());
                baseAuditLog.setRequestUrl(request.getRequestURI());
                baseAuditLog.setHttpMethod(request.getMethod());
            }

            // Arguments go to JSON only when the annotation's request flag is on, which is its
            // default.
            if (logAnno.request()) {
                Map<String, Object> logParams = new HashMap<>();
                for (String key : paramsMap.keySet()) {
                    Object value = paramsMap.get(key);
                    // Servlet objects, the model and the auth user types are left out of the JSON.
                    if (value instanceof HttpServletRequest
                            || value instanceof HttpServletResponse
                            || value instanceof Model
                            || value instanceof AuthUser
                            || value instanceof AuthUserInfo
                    ) {
                        continue;
                    }
                    if (value instanceof MultipartFile file) {
                        // An upload is reduced to getName(), its form part name, so file bytes
                        // never enter the log.
                        logParams.put(key, file.getName());
                        continue;
                    }
                    logParams.put(key, value);
                }
                baseAuditLog.setRequestContent(JSON.toJSONString(logParams));
            }

        } catch (Exception e) {
            // A failure here is only logged: the audited method still runs, and end() still
            // publishes whatever was filled in.
            log.error("审计日志记录出错:", e);
        }
    }

    /**
     * The success path. The aspect passes proceed()'s Object result here, so a method that returns
     * a Throwable value lands in the Throwable branch below.
     */
    public void end(Object result) {
        try {
            baseAuditLog.setSuccess(YesNo.Y);
            baseAuditLog.setTimeCost(stopTimer());
            // Response content is recorded only when the annotation asks for it (off by default)
            // and the result is non-null; void methods yield null.
            if (logAnno.response() && result != null) {
                if (result instanceof ModelAndView) {
                    baseAuditLog.setResponseContent("ModelAndView(" + ((ModelAndView) result).getViewName() + ")");
                } else if (result instanceof Throwable throwable) {
                    baseAuditLog.setResponseContent(throwable.getClass().getSimpleName() + ":" + throwable.getMessage());
                } else if (result instanceof ResponseEntity<?> re) {
                    // A binary body is replaced by a fixed placeholder rather than serialized.
                    if (re.getBody() instanceof ByteArrayResource) {
                        baseAuditLog.setResponseContent("[字节数据]");
                    } else {
                        baseAuditLog.setResponseContent(StrUtil.limitLength(JSON.toJSONString(result), 2000));
                    }
                } else {
                    baseAuditLog.setResponseContent(StrUtil.limitLength(JSON.toJSONString(result), 2000));
                }
            }
        } catch (Exception e) {
            // A serialization failure puts its own message in the content, and the event is still
            // published below.
            baseAuditLog.setResponseContent(e.getMessage());
            log.error("审计日志记录解析出错:", e);
        }
        sendAuditLog();
    }

    /**
     * The failure path: the record is marked N and carries the exception's message, which may be
     * null.
     */
    public void end(Throwable exception) {
        try {
            baseAuditLog.setSuccess(YesNo.N);
            baseAuditLog.setTimeCost(stopTimer());
            baseAuditLog.setResponseContent(exception.getMessage());
        } catch (Exception e) {
            baseAuditLog.setResponseContent(e.getMessage());
        }
        sendAuditLog();
    }

    /**
     * Stops the watch started at construction and returns the milliseconds since then.
     */
    private long stopTimer() {
        // The guard means a repeated stop does no harm; the total stays as first recorded.
        if (timeInterval.isRunning()) {
            timeInterval.stop();
        }
        return timeInterval.getTotalTimeMillis();
    }

    public void sendAuditLog() {
        // Listeners get the record as the event source; this class does not store it.
        SpringUtil.publishEvent(new AuditLogEvent(baseAuditLog));
    }

    /**
     * Pairs parameter names with the join point's arguments by position. When names cannot be
     * discovered they come back null, so the map, and therefore #request, stays empty.
     */
    public Map<String, Object> buildParamsMap(Method method, ProceedingJoinPoint joinPoint) {
        String[] names = PARAMETER_NAME_DISCOVERER.getParameterNames(method);
        Map<String, Object> paramsMap = MapUtil.newHashMap();
        if (ArrayUtil.isNotEmpty(names)) {
            for (int i = 0; i < names.length; i++) {
                Object arg = joinPoint.getArgs()[i];
                paramsMap.put(names[i], arg);
            }
        }
        return paramsMap;
    }

    /**
     * Checks only for the "${" opening marker: "Export ${#request['type']}" counts, while a plain
     * "Export" does not.
     */
    public boolean isSpelExpression(String expression) {
        try {
            return StrUtil.contains(expression, "${");
        } catch (Exception e) {
            return false;
        }
    }
}
