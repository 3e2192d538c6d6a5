/*
 * Sets up MyBatis and mybatis-flex for the application. It scans mappers and keeps null columns in
 * result maps. Its global flex settings cover the string ID generator, one insert and update
 * listener for audit entities and rows, query-condition behaviour and SQL audit logging. It also
 * registers PageMethodArgumentResolver with Spring MVC, so controllers can take a PageRequest
 * argument.
 */
package com.callevex.web.config.mybatisflex;

import com.callevex.web.config.BootProperties;
import com.callevex.web.config.mvc.resolver.PageMethodArgumentResolver;
import com.callevex.web.config.mybatisflex.collector.LoggerMessageCollector;
import com.callevex.web.config.mybatisflex.id.FlexStrIDKeyGenerator;
import com.callevex.web.config.mybatisflex.listener.MybatisFlexGlobalListener;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.entity.base.AuditRow;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.core.FlexGlobalConfig;
import com.mybatisflex.core.audit.AuditManager;
import com.mybatisflex.core.keygen.KeyGeneratorFactory;
import com.mybatisflex.core.query.QueryColumnBehavior;
import com.mybatisflex.core.row.Row;
import com.mybatisflex.spring.boot.ConfigurationCustomizer;
import com.mybatisflex.spring.boot.MyBatisFlexCustomizer;

import jakarta.annotation.Resource;

import java.util.List;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Picks up mapper interfaces in any package named mapper under com.callevex.
 */
@Configuration
@MapperScan("com.callevex.**.mapper")
public class MybatisFlexConfiguration implements MyBatisFlexCustomizer,
    WebMvcConfigurer {

    /**
     * Injected field, read only in customize for the SQL audit setting.
     */
    @Resource
    BootProperties bootProperties;

    @Bean
    public ConfigurationCustomizer configurationCustomizer() {
        return configuration -> {
            // 设置为true时，mybatis会用 Map.put(property, null)设置值,也就是null值也会为null设置值，这样 map.size() 才会 和 查询出来的列数量匹配
            configuration.setCallSettersOnNulls(true);
        };
    }

    @Override
    public void customize(FlexGlobalConfig flexGlobalConfig) {
        // 关闭 mybatis-flex banner
        flexGlobalConfig.setPrintBanner(false);
        // 注册自定义字符串id生成器
        FlexStrIDKeyGenerator keyGenerator = new FlexStrIDKeyGenerator();
        // The name registered here must match the value given to the key config below, or the
        // global key setting names a generator that was never registered.
        KeyGeneratorFactory.register("flexStrId", keyGenerator);
        FlexGlobalConfig.KeyConfig keyConfig = new FlexGlobalConfig.KeyConfig();
        // 设置全局ID生成器为自定义id生成器
        keyConfig.setKeyType(KeyType.Generator);
        keyConfig.setValue("flexStrId");
        // Before set to true means the key is generated and set on the entity ahead of the insert
        // rather than read back afterwards.
        keyConfig.setBefore(true);
        flexGlobalConfig.setKeyConfig(keyConfig);
        // 注册全局监听器，为插入和修改操作添加默认参数
        MybatisFlexGlobalListener flexGlobalListener = new MybatisFlexGlobalListener();
        // The same listener instance handles both inserts and updates for the same three types.
        flexGlobalConfig.registerInsertListener(flexGlobalListener, AuditEntity.class,
            AuditRow.class, Row.class);
        flexGlobalConfig.registerUpdateListener(flexGlobalListener, AuditEntity.class,
            AuditRow.class, Row.class);
        QueryColumnBehavior.setIgnoreFunction(
            QueryColumnBehavior.IGNORE_NONE);
        //全局启用单值 IN 查询智能转换为等于查询的功能：开启
        QueryColumnBehavior.setSmartConvertInToEquals(true);
        //忽略 Query 中的 null 值：开启
        QueryColumnBehavior.setIgnoreFunction(QueryColumnBehavior.IGNORE_NULL);
        // 开启SQL审计
        AuditManager.setAuditEnable(true);
        // The sqlAudit flag from BootProperties is handed to the collector, while auditing itself
        // is switched on regardless of that flag.
        AuditManager.setMessageCollector(new LoggerMessageCollector(this.bootProperties.isSqlAudit()));
    }

    /**
     * 对于网络请求时需要有page参数，通过PageMethodArgumentResolver转换page参数
     */
    @Override
    public void addArgumentResolvers(
        List<HandlerMethodArgumentResolver> argumentResolvers) {
        // The resolver is created directly here rather than taken from the Spring context as a
        // bean.
        argumentResolvers.add(new PageMethodArgumentResolver());
    }
}
