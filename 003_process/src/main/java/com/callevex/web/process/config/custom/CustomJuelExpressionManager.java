package com.callevex.web.process.config.custom;

import cn.hutool.core.util.StrUtil;

import java.util.Map;

import org.camunda.bpm.engine.impl.el.JuelExpressionManager;

public class CustomJuelExpressionManager extends JuelExpressionManager {

    public CustomJuelExpressionManager() {
        //注册StrUtil，方便在Expression中判空; an instance, so its static methods resolve as methods of a bean
        super(Map.of("StrUtil", new StrUtil()));
    }

}
