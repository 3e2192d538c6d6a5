/*
 * Once Spring Boot reports the application ready, fetches the selector service from the context
 * and asks it to refresh its user data, so the refresh runs only after every bean has been built.
 */
package com.callevex.web.process.config;

import cn.hutool.extra.spring.SpringUtil;

import com.callevex.web.process.service.ProcessSelectorService;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class ProcessStartupRunner implements ApplicationListener<ApplicationReadyEvent> {

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        //启动后刷新参选人
        ProcessSelectorService processSelectorService = SpringUtil.getBean(ProcessSelectorService.class);

        if (processSelectorService != null) {
            processSelectorService.refreshUser();
        }
    }

}
