/*
 * Adapts Camunda's task and execution listener callbacks to hooks keyed by event type. Each
 * default notify maps the raw event name through EventType.getByEvent and forwards it to taskEvent
 * or executionEvent. Unknown names are logged as warnings and dropped, so implementations get a
 * non-null EventType on these paths. Neither default method calls processEvent.
 */
package com.callevex.web.process.interfaces;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.callevex.web.process.schema.enums.EventType;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.camunda.bpm.engine.delegate.ExecutionListener;
import org.camunda.bpm.engine.delegate.TaskListener;
import org.camunda.bpm.engine.history.HistoricProcessInstance;

/**
 * 流程监听器
 */

public interface IProcessListener extends TaskListener, ExecutionListener {

    /**
     * Interface fields are implicitly static final, so every implementation shares this one
     * logger.
     */
    Log log = LogFactory.get();

    void taskEvent(EventType eventType, DelegateTask delegateTask);

    void executionEvent(EventType eventType, DelegateExecution delegateExecution);

    void processEvent(EventType eventType, HistoricProcessInstance historicProcessInstance);

    @Override
    default void notify(DelegateExecution execution) throws Exception {
        EventType eventType = EventType.getByEvent(execution.getEventName());

        if (eventType == null) {
            log.warn("不支持的事件类型:{}", execution.getEventName());
            return;
        }
        executionEvent(eventType, execution);
    }

    @Override
    default void notify(DelegateTask delegateTask) {
        EventType eventType = EventType.getByEvent(delegateTask.getEventName());
        if (eventType == null) {
            log.warn("不支持的事件类型:{}", delegateTask.getEventName());
            return;
        }
        taskEvent(eventType, delegateTask);
    }
}
