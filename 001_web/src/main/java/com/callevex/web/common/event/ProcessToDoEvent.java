package com.callevex.web.common.event;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * @className: ProcessToDoEvent
 * @description: 流程待办事件
 */
@Getter
@Setter
public class ProcessToDoEvent {

    /**
     * 流程标题
     */
    private String processTitle;
    /** 任务ID */
    private String taskId;
    /** 流程ID */
    private String processInstanceId;
    /** 节点ID */
    private String nodeId;
    /** 待办用户ID */
    private String assignee;
    /** 待办用户名称 */
    private String assigneeName;
    /** 待办创建时间 */
    private Date createTime;


}
