/*
 * Groups configuration parameters; SYS is the group that SysEnumParams declares for itself.
 */
package com.callevex.web.core.enums;

import lombok.Getter;

/**
 * 参数组类型
 */
@Getter
public enum ParamGroupType {
    SYS("系统参数");

    /**
     * 显示名称
     */
    private final String text;

    ParamGroupType(String text) {
        this.text = text;
    }
}
