/*
 * Shapes a process diagram cell can take: events, tasks, three gateway kinds, text labels and
 * connecting lines, each with its label.
 */
package com.callevex.web.workflow.core.model.enums;

public enum CellShape {
    Text("文字标签"),
    StartEvent("开始节点"),
    EndEvent("结束节点"),
    StartTask("发起节点"),
    UserTask("用户任务"),
    ExclusiveGateway("排他网关"),
    ParallelGateway("并行网关"),
    InclusiveGateway("包含网关"),
    SequenceFlow("连线");

    private String text;

    CellShape(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
