package com.callevex.web.workflow.config;

import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.camunda.bpm.engine.impl.cfg.ProcessEnginePlugin;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WorkFlowConfiguration implements ProcessEnginePlugin, WebMvcConfigurer {

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // A request for /workflow-ui/a/b.js resolves to classpath:/static/workflow-ui/dist/a/b.js,
        // the pattern's remainder appended to the location.
        registry.addResourceHandler("/workflow-ui/**").addResourceLocations(
                "classpath:/static/workflow-ui/dist/");
    }

    @Override
    public void preInit(ProcessEngineConfigurationImpl processEngineConfiguration) {
        processEngineConfiguration.setCmmnEnabled(false);
        processEngineConfiguration.setDmnEnabled(false);
        // With the database identity service off, the engine does not use its own user and group
        // tables.
        processEngineConfiguration.setDbIdentityUsed(false);
    }

    @Override
    public void postInit(ProcessEngineConfigurationImpl processEngineConfiguration) {
    }

    @Override
    public void postProcessEngineBuild(ProcessEngine processEngine) {
    }
}
