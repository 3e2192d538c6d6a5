/*
 * Test condition provider registered as a named Spring bean. It logs the process instance id and
 * passes every edge, whatever the edge or the runtime variables.
 */
package com.callevex.web.process.interfaces.test;

import cn.hutool.json.JSONObject;

import com.callevex.web.process.interfaces.IProcessConditionProvider;
import com.callevex.web.process.schema.ProcessEdge;

import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 测试条件处理器
 */
@Component("测试条件处理器")
public class TestConditionProvider implements IProcessConditionProvider {

    private static final Logger log = LoggerFactory.getLogger(TestConditionProvider.class);

    @Override
    public boolean testCondition(HistoricProcessInstance processInstance, ProcessEdge processEdge, JSONObject runtimeVars) {
        // processInstance must be non-null because its id is logged before the method returns
        // true.
        log.info("测试流程条件处理器:{}", processInstance.getId());
        return true;
    }
}
