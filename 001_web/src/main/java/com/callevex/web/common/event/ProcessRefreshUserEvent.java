/*
 * Spring ApplicationEvent type for requesting a refresh of process user data.
 */
package com.callevex.web.common.event;

import org.springframework.context.ApplicationEvent;

/**
 * 刷新流程数据配置，可以用户使用者自己方便拓展
 */
public class ProcessRefreshUserEvent extends ApplicationEvent {
    public ProcessRefreshUserEvent(Object source) {
        super(source);
    }

    /**
     * Passes a new Object as source, because ApplicationEvent rejects a null source.
     */
    public ProcessRefreshUserEvent() {
        super(new Object());
    }
}
