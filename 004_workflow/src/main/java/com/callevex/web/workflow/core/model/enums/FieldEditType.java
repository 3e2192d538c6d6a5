/*
 * How a form field shows on a node: editable, read-only or hidden, each with a label.
 */
package com.callevex.web.workflow.core.model.enums;

public enum FieldEditType {
    EDIT("可编辑"),
    READONLY("只读"),
    HIDDEN("隐藏");

    private String text;

    FieldEditType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
