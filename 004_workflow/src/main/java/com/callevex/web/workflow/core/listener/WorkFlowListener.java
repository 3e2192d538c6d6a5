/*
 * Adapts Camunda's task and execution listener callbacks into typed hooks. The default notify
 * methods translate the engine's event name into an EventType. When no type matches, they log a
 * warning and return. Otherwise they forward to taskEvent or ececutionEvent, and processEvent is
 * never called from here.
 */
package com.callevex.web.workflow.core.listener;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.callevex.web.workflow.core.model.enums.EventType;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.camunda.bpm.engine.delegate.ExecutionListener;
import org.camunda.bpm.engine.delegate.TaskListener;
import org.camunda.bpm.engine.history.HistoricProcessInstance;

public interface WorkFlowListener extends TaskListener, ExecutionListener {

    /**
     * An interface field is implicitly static and final, so this one logger is created once and
     * shared by every implementation.
     */
    Log log = LogFactory.get();

    void taskEvent(EventType eventType, DelegateTask delegateTask);

    void ececutionEvent(EventType eventType, DelegateExecution delegateExecution);

    void processEvent(EventType eventType, HistoricProcessInstance historicProcessInstance);

    @Override
    default void notify(DelegateExecution execution) throws Exception {
        EventType eventType = EventType.getByEvent(execution.getEventName());
        // Returning instead of throwing lets the engine carry on past event names this layer does
        // not map.
        if (eventType == null) {
            log.warn("不支持的事件类型:{}", execution.getEventName());
            return;
        }
        this.ececutionEvent(eventType, execution);
    }

    @Override
    default void notify(DelegateTask delegateTask) {
        EventType eventType = EventType.getByEvent(delegateTask.getEventName());
        // Same rule as the execution path: an unmapped task event name is logged and ignored,
        // never forwarded.
        if (eventType == null) {
            log.warn("不支持的事件类型:{}", delegateTask.getEventName());
            return;
        }
        this.taskEvent(eventType, delegateTask);
    }

}
