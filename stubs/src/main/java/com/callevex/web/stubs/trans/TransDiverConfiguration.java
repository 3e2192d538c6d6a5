/*
 * Stand-in wiring for easy-trans's MyBatis-Flex extension (not served): registers the
 * SimpleTransDiver that easy-trans's configuration needs.
 */
package com.callevex.web.stubs.trans;

import org.dromara.trans.service.impl.SimpleTransService;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
public class TransDiverConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public SimpleTransService.SimpleTransDiver simpleTransDiver() {
        return new MybatisFlexTransDiver();
    }
}
