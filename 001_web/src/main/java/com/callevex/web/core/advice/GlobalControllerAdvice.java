/*
 * Turns controller exceptions into Result envelopes and wraps successful bodies the same way.
 * BusinessException keeps its error level's code and data, NoHandlerFoundException answers 404,
 * and any other throwable is mapped by GlobalExceptionResolver. The last two are always logged
 * with request method and URL, the first only at ERROR level. As ResponseBodyAdvice it rewrites
 * bodies of handlers declared under com.callevex, passing Result and Resource bodies through so
 * nothing is wrapped twice.
 */
package com.callevex.web.core.advice;

import com.callevex.web.core.enums.ErrorLevel;
import com.callevex.web.core.exception.BusinessException;
import com.callevex.web.core.pojo.Result;
import com.callevex.web.core.util.ServletContextUtil;

import lombok.extern.slf4j.Slf4j;

import org.dromara.hutool.core.text.StrUtil;
import org.springframework.core.MethodParameter;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.NoHandlerFoundException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 全局异常处理器
 * <p>
 * 该类用于统一处理应用程序中的异常，包括业务异常和未找到的请求异常。
 * 它根据不同的异常类型返回相应的错误信息，同时记录错误日志。
 */
@Slf4j
@ControllerAdvice
public class GlobalControllerAdvice implements ResponseBodyAdvice {

    @ResponseBody
    @ExceptionHandler(value = BusinessException.class)
    public Result handleBusinessException(BusinessException e) {
        Result result = Result.ERROR(e.getMessage())
                .setCode(e.getErrorLevel().getCode())
                .setData(e.getData());
        // Lower levels go back to the client without a log line; ERROR is logged with the stack
        // trace as the trailing argument.
        if (e.getErrorLevel().equals(ErrorLevel.ERROR)) {
            log.error(">>> [{}]请求异常，请求地址：{},异常信息:{}",
                    ServletContextUtil.getRequest().getMethod(),
                    ServletContextUtil.getRequest().getRequestURL(), result.getMsg(), e);
        }
        return result;
    }

    /**
     * Spring picks the most specific matching handler, so this one wins over the Throwable handler
     * for missing routes and sets HTTP status 404.
     */
    @ResponseBody
    @ExceptionHandler(value = {NoHandlerFoundException.class})
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public Result handleException(NoHandlerFoundException e) {
        Result result = Result.ERROR(e.getMessage());
        log.error(">>> [{}]请求异常，请求地址：{},异常信息:{}",
                ServletContextUtil.getRequest().getMethod(),
                ServletContextUtil.getRequest().getRequestURL(), result.getMsg(), e);
        return result;
    }

    @ResponseBody
    @ExceptionHandler(value = {Throwable.class})
    public Result handleException(Exception e) {
        // The first supporting resolver builds message and code; see GlobalExceptionResolver for
        // the order.
        Result result = GlobalExceptionResolver.resolveException(e);
        log.error(">>> [{}]请求异常，请求地址：{},异常信息:{}",
                ServletContextUtil.getRequest().getMethod(),
                ServletContextUtil.getRequest().getRequestURL(), result.getMsg(), e);
        return result;
    }

    @Override
    public boolean supports(MethodParameter returnType, Class converterType) {
        // Only return types declared in classes under com.callevex are wrapped, including the
        // exception handlers above, whose Result then passes through unchanged.
        return StrUtil.startWith(returnType.getDeclaringClass().getPackageName(),"com.callevex");
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType, Class selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        if (body == null) {
            // A null body still yields a success envelope with empty data.
            return Result.OK().setData(null);
        }
        if(body instanceof Result){
            return body;
        }
        // Resources such as file downloads are written as they are instead of being serialised
        // inside an envelope.
        if(body instanceof Resource){
            return body;
        }
        // The string converter writes only text, so a String body goes out as the envelope's JSON text.
        if(body instanceof String){
            response.getHeaders().setContentType(MediaType.APPLICATION_JSON);
            return Result.OK(body).toString();
        }
        // Any other object, e.g. a List returned by a controller, becomes the data of a success
        // Result.
        return Result.OK(body);
    }
}
