/*
 * Spring bean implementing Camunda's JavaDelegate whose execute method does nothing, so a task
 * delegating to it completes without effect.
 */
package com.callevex.web.workflow.core.listener;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.springframework.stereotype.Component;

@Component
public class WorkFlowGlobalExecutionListener implements JavaDelegate {

    @Override
    public void execute(DelegateExecution execution) throws Exception {
    }
}
