/*
 * Actions a task form can offer, from save and submit to turn and add-sign, each with a label.
 */
package com.callevex.web.workflow.core.model.enums;

public enum ButtonType {
    SAVE("保存"), SUBMIT("提交"), PASS("同意"), REJECT("拒绝"), BACK("退回"),
    JUMP("跳转"), TURN("转办"), ADD_SIGN("加签");
    private String text;
    ButtonType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
