package com.callevex.web.workflow.core.model.enums;

/**批量处理时，本节点已执行过的审核人自动去重类型
 */
public enum AutoDistinctType {
    /**任务不存在或任务已经结束等情况，放过本任务*/
    SIMPLE,
    /**放过本任务，且本审核人所有自动审批的标识*/
    MULTIPLE;
}
