/*
 * Origin kinds of model query fields, each carrying a display text used in warnings.
 */
package com.callevex.web.ac.pojo.query;

public enum FieldNature {
    NATIVE("原生字段"), TRANS("翻译字段"), JOIN("关联查询"), SUB("子模型");
    private String text;

    FieldNature(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
