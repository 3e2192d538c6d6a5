/*
 * Spring Boot auto-configuration, ordered after Flyway's, that turns on caching, async methods,
 * scheduling, transactions, WebSocket and file storage, binds BootProperties, and registers the
 * startup data sync and a shared async executor.
 */
package com.callevex.web.config;

import org.dromara.x.file.storage.spring.EnableFileStorage;
import org.flywaydb.core.Flyway;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.boot.autoconfigure.flyway.FlywayAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.task.ThreadPoolTaskExecutorBuilder;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.socket.config.annotation.EnableWebSocket;

@AutoConfiguration(after = FlywayAutoConfiguration.class)
@AutoConfigureAfter(FlywayAutoConfiguration.class)
@EnableCaching
@EnableAsync
@EnableScheduling
@EnableTransactionManagement
@EnableWebSocket
@EnableConfigurationProperties(BootProperties.class)
@EnableFileStorage
public class WebStarterConfiguration {
    /**
     * 当项目中不存在Flyway时，启动内置数据初始化
     * @return 内置数据初始化管理器
     */
    @ConditionalOnMissingClass("org.flywaydb.core.Flyway")
    @Bean
    public WebInitializationManager webInitializationManager(){
        // Registered only when Flyway is absent from the classpath; creating the bean runs the
        // whole sync in its constructor.
        return new WebInitializationManager();
    }

    /**
     * 当项目中存在Flyway时，在Flyway初始化完成后启动内置数据初始化
     * @return 内置数据初始化管理器
     */
    @Bean
    @ConditionalOnClass(Flyway.class)
    public WebInitializationManager webInitializationManagerWithFlyway(){
        // Its condition is the reverse of webInitializationManager's, so exactly one of the two is
        // registered; both build the same manager.
        return new WebInitializationManager();
    }

    /**
     * 异步任务线程池, named by {@code @Async("ComAsyncExecutor")} (audit log saving)
     * @param builder Spring Boot's executor builder (spring.task.execution.*)
     * @return 线程池
     */
    @Bean("ComAsyncExecutor")
    public ThreadPoolTaskExecutor comAsyncExecutor(ThreadPoolTaskExecutorBuilder builder) {
        // The builder carries the spring.task.execution settings such as pool sizes. Only the
        // thread name prefix is set here, so threads are named com-async-1, com-async-2 and so on.
        return builder.threadNamePrefix("com-async-").build();
    }

}
