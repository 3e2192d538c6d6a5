/*
 * Once the Spring application is fully ready, looks up the workflow user service from the context
 * and asks it to refresh its user data.
 */
package com.callevex.web.workflow.config;

import cn.hutool.extra.spring.SpringUtil;

import com.callevex.web.workflow.core.service.WorkFlowUserService;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class WorkFlowStartupRunner implements ApplicationListener<ApplicationReadyEvent> {
    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        WorkFlowUserService flowUserService = SpringUtil.getBean(WorkFlowUserService.class);
        // A null lookup result skips the refresh instead of failing startup with a
        // NullPointerException.
        if (flowUserService != null) {
            flowUserService.refreshUser();
        }
    }
}
