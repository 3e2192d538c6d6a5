/*
 * Provides a Spring bean that implements WorkFlowListener with all three event hooks empty. When
 * it is attached to a task or execution, the interface's notify defaults convert the event and
 * then nothing further happens.
 */
package com.callevex.web.workflow.core.listener;

import com.callevex.web.workflow.core.model.enums.EventType;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The bean name is the string given here, so any lookup of this listener by name must use it
 * exactly.
 */
@Component("测试监听器")
public class TestWorkFlowListener implements WorkFlowListener {

    private static final Logger log = LoggerFactory.getLogger(TestWorkFlowListener.class);

    @Override
    public void taskEvent(EventType eventType, DelegateTask delegateTask) {
    }

    @Override
    public void ececutionEvent(EventType eventType, DelegateExecution delegateExecution) {
    }

    @Override
    public void processEvent(EventType eventType, HistoricProcessInstance historicProcessInstance) {

    }
}
