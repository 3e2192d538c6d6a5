/*
 * Lookup contract that builds a ProcessInfo from a business key and a process instance id.
 */
package com.callevex.web.common.process.interfaces;

import com.callevex.web.common.process.pojo.ProcessInfo;

/**
 * 用户自定义获取流程详细信息
 */
public interface ProcessInfoProvider {
    ProcessInfo getProcessInfo(String businessKey, String processInstId);
}
