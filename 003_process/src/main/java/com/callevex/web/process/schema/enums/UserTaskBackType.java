/*
 * Lists the ways a user task can send work back, each constant holding a Chinese text label.
 */
package com.callevex.web.process.schema.enums;

/**
 * @project：人员任务退回类型
 *
 */
public enum  UserTaskBackType {
    
    TO_START("开始节点"),
    USER_SELECT("用户选择"),
    TO_APPOINT("指定节点"), //需要配置指定的退回节点
    AUTO_END("自动结束");
    private String text;

    UserTaskBackType(String text) {
        this.text = text;
    }
}
