/*
 * Run states of a diagram cell: not run, running and finished.
 */
package com.callevex.web.workflow.core.model.enums;

public enum CellState {
    StateNone("未运行"),
    StateActive("运行中"),
    StateFinish("已完成");

    private String text;

    CellState(String text) {
        this.text = text;
    }
}
