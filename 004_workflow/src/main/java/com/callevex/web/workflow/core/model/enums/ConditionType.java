/*
 * Line kinds: a normal flow, or automatic hand-over to a named person.
 */
package com.callevex.web.workflow.core.model.enums;

public enum ConditionType {
     NORMAL("普通连线"), AUTO_TURN("自动转交给指定人");

    private String text;

    ConditionType(String text) {
        this.text = text;
    }
}
