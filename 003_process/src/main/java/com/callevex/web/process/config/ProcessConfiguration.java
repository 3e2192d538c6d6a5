package com.callevex.web.process.config;

import com.callevex.web.process.config.custom.CustomJuelExpressionManager;

import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.camunda.bpm.engine.impl.cfg.ProcessEnginePlugin;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class ProcessConfiguration implements ProcessEnginePlugin, WebMvcConfigurer {

    @Override
    public void preInit(ProcessEngineConfigurationImpl processEngineConfiguration) {
        //同步关闭CMMN，DMN
        processEngineConfiguration.setCmmnEnabled(false);
        processEngineConfiguration.setDmnEnabled(false);

        //设置自定义的表达式处理器，支持StrUtil
        processEngineConfiguration.setExpressionManager(new CustomJuelExpressionManager());
    }

    @Override
    public void postInit(ProcessEngineConfigurationImpl processEngineConfiguration) {
    }

    @Override
    public void postProcessEngineBuild(ProcessEngine processEngine) {
    }
}
