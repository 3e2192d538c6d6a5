/*
 * Stand-in wiring for the outside report designer (JimuReport), which is not rebuilt: registers
 * the IAcJimuReportService that AcReportService looks up.
 */
package com.callevex.web.stubs.report;

import com.callevex.web.ac.interfaces.IAcJimuReportService;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
public class JimuReportConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public IAcJimuReportService acJimuReportService() {
        return new StandInJimuReportService();
    }
}
