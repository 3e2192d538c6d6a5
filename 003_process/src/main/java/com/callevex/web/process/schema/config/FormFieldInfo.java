/*
 * Describes one form field shown at a node: its key, display label, edit type and optional
 * fastjson extension object. All fields start null, and the setters are plain void setters, unlike
 * the chaining setters of the neighbouring config classes.
 */
package com.callevex.web.process.schema.config;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.process.schema.enums.FieldEditType;

/**
 * 表单字段设置
 *
 */
public class FormFieldInfo {
    /**
     * 字段标识
     */
    private String key;

    /**
     * 显示名称
     */
    private String label;

    /**
     * 编辑类型
     */
    private FieldEditType type;

    /**
     * 扩展信息
     */
    private JSONObject ext;

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public FieldEditType getType() {
        return type;
    }

    public JSONObject getExt() {
        return ext;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(FieldEditType type) {
        this.type = type;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }
}
