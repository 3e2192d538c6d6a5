/*
 * Describes who a node is assigned to, with chained setters, and a new instance already points at
 * the process initiator.
 */
package com.callevex.web.workflow.core.model.config;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.workflow.core.consts.FlowConst;
import com.callevex.web.workflow.core.model.enums.AssigneeType;

/**
 * 指定用户相关配置
 */
public class AssigneeConfig {
    /**
     * Together with the next two defaults, an unconfigured instance names the initiator: INITIATOR
     * as type, the initiator expression from FlowConst as value, and the INITIATOR text as label.
     */
    private AssigneeType assigneeType = AssigneeType.INITIATOR;
    private String value = FlowConst.INITIATOR_SPEL;
    private String label = AssigneeType.INITIATOR.getText();
    private JSONObject ext;

    public AssigneeType getAssigneeType() {
        return this.assigneeType;
    }

    public String getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    public JSONObject getExt() {
        return this.ext;
    }

    /**
     * Changing the type does not update value or label, so callers must set all three to keep them
     * matching.
     */
    public AssigneeConfig setAssigneeType(final AssigneeType assigneeType) {
        this.assigneeType = assigneeType;
        return this;
    }

    public AssigneeConfig setValue(final String value) {
        this.value = value;
        return this;
    }

    public AssigneeConfig setLabel(final String label) {
        this.label = label;
        return this;
    }

    public AssigneeConfig setExt(final JSONObject ext) {
        this.ext = ext;
        return this;
    }
}
