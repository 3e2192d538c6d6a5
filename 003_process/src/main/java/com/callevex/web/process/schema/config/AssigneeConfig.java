/*
 * Assignee settings for a node: a type, a value, a readable label and optional fastjson extension
 * data. A new instance describes the initiator: type INITIATOR, value ProcessConst.SPEL_INITIATOR
 * and a label taken from the enum's own text. The three stay consistent only until a setter
 * changes one of them.
 */
package com.callevex.web.process.schema.config;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.schema.enums.AssigneeType;

/**
 * 负责人设置信息
 *
 */
public class AssigneeConfig {
    /**
     * 负责人类型
     */
    private AssigneeType assigneeType = AssigneeType.INITIATOR;

    /**
     * 负责人 值
     */
    private String value = ProcessConst.SPEL_INITIATOR;

    /**
     * 负责人 描述
     */
    private String label = AssigneeType.INITIATOR.getText();


    /**
     * 扩展信息
     */
    private JSONObject ext;

    public AssigneeType getAssigneeType() {
        return assigneeType;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public JSONObject getExt() {
        return ext;
    }

    public AssigneeConfig setAssigneeType(AssigneeType assigneeType) {
        this.assigneeType = assigneeType;
        return this;
    }

    /**
     * Nothing ties the value to the type or the label; each setter updates just its own field, so
     * all three need setting together to stay consistent.
     */
    public AssigneeConfig setValue(String value) {
        this.value = value;
        return this;
    }

    public AssigneeConfig setLabel(String label) {
        this.label = label;
        return this;
    }

    public AssigneeConfig setExt(JSONObject ext) {
        this.ext = ext;
        return this;
    }
}
