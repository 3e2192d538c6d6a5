/*
 * Test assignee provider registered as a Spring bean under a fixed name. It logs the process
 * instance and the business key, and assigns the task to the process initiator.
 */
package com.callevex.web.process.interfaces.test;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.json.JSONObject;

import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.interfaces.IProcessAssigneeProvider;
import com.callevex.web.process.schema.ProcessSchema;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 参与人选择器
 */
@Component("测试参与人选择器")
public class TestAssigneeProvider implements IProcessAssigneeProvider {

    private static final Logger log = LoggerFactory.getLogger(TestAssigneeProvider.class);

    @Override
    public List<String> getAssigneeList(ProcessSchema processSchema, String processInstId, String nodeId, JSONObject runtimeVars) {
        log.info("测试参与人选择器执行-流程实例:{}", processInstId);
        log.info("测试参与人选择器执行-业务主键:{}", runtimeVars.getStr(ProcessConst.VAR_BUSINESS_KEY));
        // runtimeVars must be non-null because it is read here and above. The processSchema and
        // nodeId arguments are not used.
        String userId = runtimeVars.getStr(ProcessConst.VAR_INITIATOR);
        return CollUtil.toList(userId);
    }
}
