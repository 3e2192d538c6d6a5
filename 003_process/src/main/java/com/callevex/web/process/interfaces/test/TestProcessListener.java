/*
 * Test listener registered as a named Spring bean that only logs each task, execution and process
 * event with its process instance id. Task and execution events reach it through
 * IProcessListener's default notify methods, which drop unknown event names, so eventType is
 * non-null on those paths. No default method calls processEvent.
 */
package com.callevex.web.process.interfaces.test;

import com.callevex.web.process.interfaces.IProcessListener;
import com.callevex.web.process.schema.enums.EventType;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 测试流程监听器
 */
@Component("测试流程监听器")
public class TestProcessListener implements IProcessListener {

    private static final Logger log = LoggerFactory.getLogger(TestProcessListener.class);

    @Override
    public void taskEvent(EventType eventType, DelegateTask delegateTask) {
        log.info("流程任务事件监听:{},流程实例:{}", eventType.getEvent(), delegateTask.getProcessInstanceId());
    }

    @Override
    public void executionEvent(EventType eventType, DelegateExecution delegateExecution) {
        log.info("流程执行事件监听:{},流程实例:{}", eventType.getEvent(), delegateExecution.getProcessInstanceId());

    }

    @Override
    public void processEvent(EventType eventType, HistoricProcessInstance historicProcessInstance) {
        log.info("流程状态事件监听:{},流程实例:{}", eventType.getEvent(), historicProcessInstance.getId());
    }
}
