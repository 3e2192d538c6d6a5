/*
 * Describes the UI component that renders a field: a component type, a name and a free-form JSON
 * object of component properties. ComponentType lists the supported components, each with a
 * display name.
 */
package com.callevex.web.ac.pojo;

import com.alibaba.fastjson2.JSONObject;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class FieldUIConfig {
    private ComponentType type;
    private String name;
    private JSONObject props;

    public enum ComponentType {
        IDict("字典选择器"),
        IYesNo("是否选择器"),
        ITreeSelect("树型选择器"),
        AInput("单行文本框"),
        AInputNumber("数字输入框"),
        ATextarea("多行文本框"),
        ADatePicker("日期选择框");

        private String name;

        ComponentType(String name) {
            this.name = name;
        }
    }
}
