/*
 * Describes one approval button: the operation it triggers, its label, whether the user may
 * appoint the next assignees and how, the chosen ids, and extension data. of(type) builds a button
 * labelled with the operation's own text, and the setters return this so that further fields can
 * be chained onto it.
 */
package com.callevex.web.process.schema.config;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.process.schema.enums.AssigneeType;
import com.callevex.web.process.schema.enums.OperateType;

import java.util.List;

public class ButtonInfo {
    /**
     * 标识
     */
    private OperateType type;
    /**
     * 显示名称
     */
    private String label;
    /**
     * 是否可指定人员
     */
    private boolean appoint;

    /**
     * 指定的负责人类型
     */
    private AssigneeType assigneeType;

    /**
     * 指定的负责人SpEl表达式
     */
    private String assigneeValue;
    /**
     * 指定的负责人SpEl表达式说明
     */
    private String assigneeLabel;

    /**
     * 指定人是否支持多选
     */
    private boolean multiChoose = false;

    /**
     * 选中人的ID列表
     */
    private List<String> appointAssignessIds;

    /**
     * 扩展信息
     */
    private JSONObject ext;

    /**
     * Returns the same type field as getType, under a second name.
     */
    public OperateType getValue() {
        return type;
    }

    public static ButtonInfo of(OperateType type) {
        // Calls type.getText(), so a null type throws NullPointerException. For example, of(x)
        // yields type x and label x.getText(), with every other field at its default: appoint and
        // multiChoose false, and the assignee fields, id list and ext null.
        return new ButtonInfo().setType(type).setLabel(type.getText());
    }

    public ButtonInfo() {

    }

    public OperateType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public boolean isAppoint() {
        return appoint;
    }

    public AssigneeType getAssigneeType() {
        return assigneeType;
    }

    public String getAssigneeValue() {
        return assigneeValue;
    }

    public String getAssigneeLabel() {
        return assigneeLabel;
    }

    public boolean isMultiChoose() {
        return multiChoose;
    }

    public List<String> getAppointAssignessIds() {
        return appointAssignessIds;
    }

    public JSONObject getExt() {
        return ext;
    }

    public ButtonInfo setType(OperateType type) {
        this.type = type;
        return this;
    }

    public ButtonInfo setLabel(String label) {
        this.label = label;
        return this;
    }


    /**
     * appoint, the three assignee fields and multiChoose are independent; nothing here checks that
     * the assignee fields are filled when appoint is true.
     */
    public ButtonInfo setAppoint(boolean appoint) {
        this.appoint = appoint;
        return this;
    }

    public ButtonInfo setAssigneeType(AssigneeType assigneeType) {
        this.assigneeType = assigneeType;
        return this;
    }

    public ButtonInfo setAssigneeValue(String assigneeValue) {
        this.assigneeValue = assigneeValue;
        return this;
    }

    public ButtonInfo setAssigneeLabel(String assigneeLabel) {
        this.assigneeLabel = assigneeLabel;
        return this;
    }

    public ButtonInfo setMultiChoose(boolean multiChoose) {
        this.multiChoose = multiChoose;
        return this;
    }

    /**
     * Stores the passed list reference as is; this list starts null, unlike the list fields of
     * EdgeConfig, NodeConfig and ApproveConfig.
     */
    public ButtonInfo setAppointAssignessIds(List<String> appointAssignessIds) {
        this.appointAssignessIds = appointAssignessIds;
        return this;
    }

    public ButtonInfo setExt(JSONObject ext) {
        this.ext = ext;
        return this;
    }
}
