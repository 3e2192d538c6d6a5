package com.callevex.web.process.interfaces;

import cn.hutool.json.JSONObject;

import com.callevex.web.process.schema.ProcessSchema;

import java.util.List;

/**
 * 任务审批人生成器
 */

public interface IProcessAssigneeProvider {

    /**
     * 获取某个流程的任务审批人
     *
     * @param processSchema 当前的流程
     * @param processInstId 当前的流程实例
     * @param nodeId        当前的节点
     * @param runtimeVars   流程环境变量-运行时注入
     * @return 返回审批人员集合
     */
    List<String> getAssigneeList(ProcessSchema processSchema, String processInstId, String nodeId, JSONObject runtimeVars);

}
