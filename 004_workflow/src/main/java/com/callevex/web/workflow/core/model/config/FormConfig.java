/*
 * Binds a form code and its field list to a node.
 */
package com.callevex.web.workflow.core.model.config;

import java.util.List;

/**
 * 节点表单配置
 */
public class FormConfig {
    /**
     * 表单编码
     */
    private String formCode;
    /**
     * Stays null until set, so callers iterating it must check for null first.
     */
    private List<FormFieldInfo> fields;

    public String getFormCode() {
        return this.formCode;
    }

    public List<FormFieldInfo> getFields() {
        return this.fields;
    }

    public void setFormCode(final String formCode) {
        this.formCode = formCode;
    }

    public void setFields(final List<FormFieldInfo> fields) {
        this.fields = fields;
    }
}
