package com.callevex.web.process.config.custom;

import cn.hutool.core.util.StrUtil;

import java.util.Map;

import org.camunda.bpm.engine.impl.el.JuelExpressionManager;

public class CustomJuelExpressionManager extends JuelExpressionManager {

    public CustomJuelExpressionManager() {
        //注册StrUtil，方便在Expression中判空
        // (as an instance among the beans, so ${StrUtil.isBlank(x)} resolves its static methods)
        super(Map.of("StrUtil", new StrUtil()));
    }

}
