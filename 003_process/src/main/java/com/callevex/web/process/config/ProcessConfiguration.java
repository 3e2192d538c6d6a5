package com.callevex.web.process.config;

import com.callevex.web.process.config.custom.CustomJuelExpressionManager;
import com.mybatisflex.spring.FlexTransactionManager;

import javax.sql.DataSource;

import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.camunda.bpm.engine.impl.cfg.ProcessEnginePlugin;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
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

    /**
     * MyBatis-Flex's transaction manager stays the default one for @Transactional; it backs off
     * by itself once the engine's manager below exists.
     */
    @Bean
    @Primary
    public FlexTransactionManager transactionManager() {
        return new FlexTransactionManager();
    }

    /**
     * The engine's transactions: the statements of one engine command, or of a method annotated
     * with this manager, share a connection and commit or roll back together.
     */
    @Bean
    public PlatformTransactionManager camundaBpmTransactionManager(DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    @Override
    public void postInit(ProcessEngineConfigurationImpl processEngineConfiguration) {
    }

    @Override
    public void postProcessEngineBuild(ProcessEngine processEngine) {
    }
}
