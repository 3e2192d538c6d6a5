/*
 * Button settings for an approval step: how the buttons are shown, the label used in single-button
 * mode, whether to show next-node information, and the button list. Defaults are
 * ButtonShowType.ONE, ProcessConst.DEFAULT_BUTTON_LABEL, false and an empty list, so a fresh
 * instance is usable without calling any setter. Each setter returns this for chaining.
 */
package com.callevex.web.process.schema.config;

import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.schema.enums.ButtonShowType;

import java.util.ArrayList;
import java.util.List;

public class ApproveConfig {
    private ButtonShowType buttonShowType = ButtonShowType.ONE;

    /**
     * 单按钮模式下的标题
     */
    private String buttonLabel = ProcessConst.DEFAULT_BUTTON_LABEL;

    /**
     * 是否展示下一流程节点信息
     */
    private boolean showNextInfo = false;

    /**
     * 按钮列表
     */
    private List<ButtonInfo> buttons = new ArrayList<>();

    public ButtonShowType getButtonShowType() {
        return buttonShowType;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public boolean isShowNextInfo() {
        return showNextInfo;
    }

    public List<ButtonInfo> getButtons() {
        return buttons;
    }

    public ApproveConfig setButtonShowType(ButtonShowType buttonShowType) {
        this.buttonShowType = buttonShowType;
        return this;
    }

    public ApproveConfig setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
        return this;
    }

    public ApproveConfig setShowNextInfo(boolean showNextInfo) {
        this.showNextInfo = showNextInfo;
        return this;
    }

    /**
     * Replaces the list reference rather than copying it; passing null makes getButtons return
     * null instead of the default empty list.
     */
    public ApproveConfig setButtons(List<ButtonInfo> buttons) {
        this.buttons = buttons;
        return this;
    }
}
