/*
 * Describes one form field by its key, display label, edit type and extra JSON attributes, using
 * plain void setters.
 */
package com.callevex.web.workflow.core.model.config;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.workflow.core.model.enums.FieldEditType;

/**
 * 表单字段属性信息
 */
public class FormFieldInfo {
    /**
     * 字段名
     */
    private String key;
    /**
     * 中文展示名
     */
    private String label;
    /**
     * 编辑类型
     */
    private FieldEditType type;
    /**
     * 扩展属性
     */
    private JSONObject ext;

    public String getKey() {
        return this.key;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Returns null unless set, because there is no default edit type.
     */
    public FieldEditType getType() {
        return this.type;
    }

    /**
     * May be null, because the field has no initializer and no empty object is created.
     */
    public JSONObject getExt() {
        return this.ext;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setType(final FieldEditType type) {
        this.type = type;
    }

    public void setExt(final JSONObject ext) {
        this.ext = ext;
    }
}
