/*
 * Refreshes the workflow user service's data whenever a ProcessRefreshUserEvent is published in
 * the Spring context. This adds to the refresh done once at application startup.
 */
package com.callevex.web.workflow.core.listener;

import com.callevex.web.common.event.ProcessRefreshUserEvent;
import com.callevex.web.workflow.core.service.WorkFlowUserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * 流程事件监听
 *
 */
@Component
public class WorkFlowEventListener {

    private static final Logger log = LoggerFactory.getLogger(WorkFlowEventListener.class);

    @Autowired
    WorkFlowUserService flowUserService;

    @EventListener(ProcessRefreshUserEvent.class)
    public void refreshUserEvent(ProcessRefreshUserEvent event) {
        // The event's contents are never read; every published event triggers the same full
        // refresh.
        flowUserService.refreshUser();
    }
}
