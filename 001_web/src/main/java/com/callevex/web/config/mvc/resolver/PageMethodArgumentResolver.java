/*
 * Builds a PageRequest for controller parameters of that type, from either a JSON body or the
 * request parameters. Resolution starts from page 1 and the default size with hasPage false. Page
 * number and size are applied only when both are supplied, while sort fields are parsed
 * independently of them. A content type other than JSON, form-urlencoded or none leaves these
 * defaults and logs a warning. Exceptions are logged rather than rethrown, so a parse failure
 * still yields a PageRequest.
 */
package com.callevex.web.config.mvc.resolver;

import jakarta.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.dromara.hutool.core.io.IoUtil;
import org.dromara.hutool.core.math.NumberUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.http.meta.ContentType;
import org.dromara.hutool.json.JSONObject;
import org.dromara.hutool.json.JSONUtil;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

@Slf4j
public class PageMethodArgumentResolver implements HandlerMethodArgumentResolver {

    /**
     * 判断参数类型是否为指定类型 返回true 执行 resolveArgument
     *
     * @param methodParameter the method parameter to check
     */
    @Override
    public boolean supportsParameter(MethodParameter methodParameter) {
        // Returns true when the declared parameter type is PageRequest itself or one of its
        // supertypes, such as Page.
        return methodParameter.getParameterType().isAssignableFrom(PageRequest.class);
    }

    /**
     * 构造Page对象信息 <br/> 两种请求方式：<br/>
     * 1.表单方式: _pageNumber=1&_pageSize=50&_sorts=idNo,passportNo&_orders=desc,asc <br/>
     * 2.json方式: "_pageNumber":1,"_pageSize":50,"_sorts":"idNo,passportNo","_orders":"desc,asc"
     *
     * @param methodParameter       the method parameter
     * @param nativeWebRequest      the web request
     */
    @Override
    public Object resolveArgument(MethodParameter methodParameter,
        ModelAndViewContainer modelAndViewContainer,
        NativeWebRequest nativeWebRequest, WebDataBinderFactory webDataBinderFactory) {
        // 获取request对象
        HttpServletRequest httpServletRequest = (HttpServletRequest) nativeWebRequest.getNativeRequest();
        // 构建page对象
        PageRequest pageRequest = PageRequest.of(1, PageRequest.DEFAULT_SIZE);
        try {
            String contentTypeStr = httpServletRequest.getContentType();
            // Matched with contains, so a header like application/json;charset=UTF-8 still takes
            // the JSON branch.
            if (StrUtil.contains(contentTypeStr, ContentType.JSON.getValue())) {
                // json请求
                String bodyJsonStr = IoUtil.readUtf8(httpServletRequest.getInputStream());
                JSONObject body = JSONUtil.parseObj(bodyJsonStr);
                // Example: {"_pageNumber":3,"_pageSize":50} sets page 3, size 50 and hasPage,
                // while a body with only _pageNumber keeps page 1, size 20 and hasPage false.
                if (body.containsKey(PageRequest.CURRENT_PAGE) && body.containsKey(PageRequest.PAGE_SIZE)) {
                    pageRequest.setPageNumber(body.getLong(PageRequest.CURRENT_PAGE,1L));
                    pageRequest.setPageSize(body.getLong(PageRequest.PAGE_SIZE, PageRequest.DEFAULT_SIZE));
                    pageRequest.setHasPage(true);
                }
                pageRequest.buildSorts(body.getStr(PageRequest.SORTS), body.getStr(PageRequest.ORDERS));
            } else if (StrUtil.isBlank(contentTypeStr) || StrUtil.contains(contentTypeStr, ContentType.FORM_URLENCODED.getValue())) {
                // 表单请求
                if (StrUtil.isAllNotBlank(nativeWebRequest.getParameter(PageRequest.CURRENT_PAGE),
                    nativeWebRequest.getParameter(PageRequest.PAGE_SIZE))) {
                    // A non-numeric value such as _pageNumber=abc falls back to 1, and a
                    // non-numeric size falls back to the default of 20.
                    pageRequest.setPageNumber(NumberUtil.parseLong(nativeWebRequest.getParameter(PageRequest.CURRENT_PAGE),1L));
                    pageRequest.setPageSize(NumberUtil.parseLong(nativeWebRequest.getParameter(PageRequest.PAGE_SIZE), PageRequest.DEFAULT_SIZE));
                    pageRequest.setHasPage(true);
                }
                pageRequest.buildSorts(nativeWebRequest.getParameter(PageRequest.SORTS), nativeWebRequest.getParameter(PageRequest.ORDERS));
            } else {
                // 其余请求方式
                log.warn("构造Page失败,不支持的请求方式:" + contentTypeStr);
            }
        } catch (Exception e) {
            // Fields set before the exception are kept, and the rest stay at their defaults.
            log.error(e.getMessage(), e);
        }
        return pageRequest;
    }
}
