package com.callevex.web.config.mvc;

import com.callevex.web.config.mvc.filter.RepeatReadableHttpServletFilter;
import com.callevex.web.config.mvc.interceptor.BasePathInterceptor;

import jakarta.servlet.Filter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 资源路径配置、过滤器配置、拦截器配置
 */
@Configuration
public class WebMvcConfiguration implements WebMvcConfigurer {

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // resourceChain(true) turns on caching of resolved resource locations.
        registry.addResourceHandler("/static/**").addResourceLocations(
            "classpath:/static/").resourceChain(true);
    }

    /**
     * 在这里指定过滤规则
     */
    @Bean
    public FilterRegistrationBean someFilterRegistration() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        // Because the class is a @Configuration, this call returns the singleton filter bean
        // declared below rather than a new instance.
        registration.setFilter(repeatReadableHttpServletFilter());
        registration.addUrlPatterns("/*");
        registration.setName("RepeatReadableHttpServletFilter");
        return registration;
    }

    @Bean(name = "RepeatReadableHttpServletFilter")
    public Filter repeatReadableHttpServletFilter() {
        return new RepeatReadableHttpServletFilter();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new BasePathInterceptor()).addPathPatterns("/**");
    }
}
