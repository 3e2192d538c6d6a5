package com.callevex.web.process.interfaces;

import cn.hutool.json.JSONObject;

import com.callevex.web.process.schema.ProcessEdge;

import org.camunda.bpm.engine.history.HistoricProcessInstance;

/**
 * 流程条件接口
 */

public interface IProcessConditionProvider {

    /**
     * 流程线条件表达式
     *
     * @param processInstance 流程实例
     * @param processEdge     当前线
     * @param runtimeVars     流程审批时的环境参数
     * @return true or false
     */
    boolean testCondition(HistoricProcessInstance processInstance, ProcessEdge processEdge, JSONObject runtimeVars);

}
