/*
 * Puts every request behind a Sa-Token login check. The only exceptions are the paths in
 * WebConst.EXCLUDE_PATH and any configured white list. A request without a valid login is rejected
 * before it reaches its handler.
 */
package com.callevex.web.config.security;

import cn.dev33.satoken.interceptor.SaInterceptor;
import cn.dev33.satoken.stp.StpUtil;

import com.callevex.web.config.BootProperties;
import com.callevex.web.core.consts.WebConst;

import jakarta.annotation.Resource;

import java.util.List;

import org.dromara.hutool.core.array.ArrayUtil;
import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.collection.ListUtil;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class SaTokenConfiguration implements WebMvcConfigurer {

    @Resource
    BootProperties bootProperties;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        List<String> excludePath = ListUtil.of(WebConst.EXCLUDE_PATH);
        // The configured white list is an array and is merged in only when it has entries. A null
        // or empty list leaves just the built-in exclusions.
        if (ArrayUtil.isNotEmpty(bootProperties.getWhiteList())) {
            CollUtil.addAll(excludePath, bootProperties.getWhiteList());
        }
        // 注册 Sa-Token 拦截器，校验规则为 StpUtil.checkLogin() 登录校验。
        registry.addInterceptor(new SaInterceptor(handle -> StpUtil.checkLogin()))
                .addPathPatterns("/**")
                .excludePathPatterns(excludePath);
    }

}
