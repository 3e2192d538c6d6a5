package com.callevex.web.process.config.custom;

import cn.hutool.core.util.StrUtil;

import org.camunda.bpm.engine.delegate.VariableScope;
import org.camunda.bpm.engine.impl.el.JuelExpressionManager;
import org.camunda.bpm.impl.juel.jakarta.el.ELContext;

public class CustomJuelExpressionManager extends JuelExpressionManager {

    @Override
    public ELContext getElContext(VariableScope variableScope) {
        ELContext elContext = super.getElContext(variableScope);
        //注册StrUtil，方便在Expression中判空
        elContext.getELResolver().setValue(elContext, null, "StrUtil", StrUtil.class);
        return elContext;
    }

}
