/*
 * Describes one operation button offered on a task, such as pass, back, jump or turn. It holds the
 * button's label, whether assignees must be appointed and whether several may be chosen. Items are
 * made from a ButtonInfo through of(), which copies the type, the label and the two appoint flags.
 * The back type, target node and appointed assignee IDs stay empty until set.
 */
package com.callevex.web.process.controller.results;

import com.callevex.web.process.schema.config.ButtonInfo;
import com.callevex.web.process.schema.enums.OperateType;
import com.callevex.web.process.schema.enums.UserTaskBackType;

import java.util.List;

public class ProcessOperateItem {

    private OperateType operate;

    private String label;

    private boolean appoint;

    private List<String> appointAssigneeIds;

    /**
     * Single choice by default. of() overwrites this value from ButtonInfo.isMultiChoose().
     */
    private boolean appointMulti = false;

    /**
     * 选择的用户任务打回的时候可以选择的打回方式
     */
    private UserTaskBackType userBackType;

    /**
     * 目标节点ID
     */
    private String targetNodeId;

    /**
     * isUserBack, isJump and isTurn each compare operate by identity against one OperateType
     * constant, so a null operate gives false for all three.
     */
    public boolean isUserBack() {
        return OperateType.BACK == this.operate;
    }

    public boolean isJump() {
        return OperateType.JUMP == this.operate;
    }

    public boolean isTurn() {
        return OperateType.TURN == this.operate;
    }

    /**
     * getValue returns the same operate as getOperate, exposing the value under a second property
     * name.
     */
    public OperateType getValue() {
        return operate;
    }

    /**
     * 根据按钮信息生成一个操作项目
     * @param info 按钮信息
     * @return 操作项目
     */
    public static ProcessOperateItem of(ButtonInfo info) {
        ProcessOperateItem item = new ProcessOperateItem();
        // Only four fields are copied. appointAssigneeIds, userBackType and targetNodeId are left
        // null for the caller to fill.
        item.setOperate(info.getType())
                .setLabel(info.getLabel())
                .setAppoint(info.isAppoint())
                .setAppointMulti(info.isMultiChoose());

        return item;
    }

    public OperateType getOperate() {
        return operate;
    }

    public String getLabel() {
        return label;
    }

    public boolean isAppoint() {
        return appoint;
    }

    public List<String> getAppointAssigneeIds() {
        return appointAssigneeIds;
    }

    public boolean isAppointMulti() {
        return appointMulti;
    }

    public UserTaskBackType getUserBackType() {
        return userBackType;
    }

    public String getTargetNodeId() {
        return targetNodeId;
    }

    public ProcessOperateItem setOperate(OperateType operate) {
        this.operate = operate;
        return this;
    }

    public ProcessOperateItem setLabel(String label) {
        this.label = label;
        return this;
    }

    public ProcessOperateItem setAppoint(boolean appoint) {
        this.appoint = appoint;
        return this;
    }

    public ProcessOperateItem setAppointAssigneeIds(List<String> appointAssigneeIds) {
        this.appointAssigneeIds = appointAssigneeIds;
        return this;
    }

    public ProcessOperateItem setAppointMulti(boolean appointMulti) {
        this.appointMulti = appointMulti;
        return this;
    }

    public ProcessOperateItem setUserBackType(UserTaskBackType userBackType) {
        this.userBackType = userBackType;
        return this;
    }

    public ProcessOperateItem setTargetNodeId(String targetNodeId) {
        this.targetNodeId = targetNodeId;
        return this;
    }
}
