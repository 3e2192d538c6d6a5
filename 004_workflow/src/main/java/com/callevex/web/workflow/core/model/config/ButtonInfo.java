/*
 * Describes one action button on a node: its type and label, whether it asks for an assignee to be
 * picked, how that assignee is given, and whether several nodes may be chosen. Setters return the
 * instance, so a button can be built in one chained expression.
 */
package com.callevex.web.workflow.core.model.config;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.workflow.core.model.enums.AssigneeType;
import com.callevex.web.workflow.core.model.enums.ButtonType;

/**
 * 按钮属性信息
 */
public class ButtonInfo {
    /**
     * 按钮类型
     */
    private ButtonType type;
    /**
     * 按钮名
     */
    private String label;
    /**
     * 是否需要选择并指定用户
     */
    private boolean appoint;
    /**
     * 指定用户类型
     */
    private AssigneeType assigneeType;
    /**
     * 指定用户取值
     */
    private String assigneeValue;
    /**
     * 是否需要选择多个节点
     */
    private boolean multiChoose = false;
    /**
     * 扩展字段
     */
    private JSONObject ext;

    public ButtonType getType() {
        return this.type;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * False unless set, since the field is a primitive boolean with no initializer.
     */
    public boolean isAppoint() {
        return this.appoint;
    }

    /**
     * Null unless set, because unlike AssigneeConfig this class gives no initiator default.
     */
    public AssigneeType getAssigneeType() {
        return this.assigneeType;
    }

    public String getAssigneeValue() {
        return this.assigneeValue;
    }

    /**
     * False unless set, through the field initializer.
     */
    public boolean isMultiChoose() {
        return this.multiChoose;
    }

    /**
     * Null unless set, so callers reading extra keys should check for null first.
     */
    public JSONObject getExt() {
        return this.ext;
    }

    /**
     * Returns this, which lets a button be built and added to a NodeConfig button list in one
     * expression.
     */
    public ButtonInfo setType(final ButtonType type) {
        this.type = type;
        return this;
    }

    public ButtonInfo setLabel(final String label) {
        this.label = label;
        return this;
    }

    public ButtonInfo setAppoint(final boolean appoint) {
        this.appoint = appoint;
        return this;
    }

    public ButtonInfo setAssigneeType(final AssigneeType assigneeType) {
        this.assigneeType = assigneeType;
        return this;
    }

    public ButtonInfo setAssigneeValue(final String assigneeValue) {
        this.assigneeValue = assigneeValue;
        return this;
    }

    public ButtonInfo setMultiChoose(final boolean multiChoose) {
        this.multiChoose = multiChoose;
        return this;
    }

    public ButtonInfo setExt(final JSONObject ext) {
        this.ext = ext;
        return this;
    }
}
