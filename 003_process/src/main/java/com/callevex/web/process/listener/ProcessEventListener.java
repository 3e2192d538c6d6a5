/*
 * Calls ProcessSelectorService.refreshUser each time a ProcessRefreshUserEvent is published
 * through Spring's application events.
 */
package com.callevex.web.process.listener;

import com.callevex.web.common.event.ProcessRefreshUserEvent;
import com.callevex.web.process.service.ProcessSelectorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class ProcessEventListener {
    private static final Logger log = LoggerFactory.getLogger(ProcessEventListener.class);
    @Autowired
    ProcessSelectorService processSelectorService;

    /**
     * 监听刷新用户事件
     * @param event
     */
    @EventListener(ProcessRefreshUserEvent.class)
    public void refreshUserEvent(ProcessRefreshUserEvent event) {
        // The event's content is never read; every such event triggers the same full refresh.
        processSelectorService.refreshUser();
    }
}
