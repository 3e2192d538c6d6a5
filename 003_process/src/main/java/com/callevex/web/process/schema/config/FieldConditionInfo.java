/*
 * A single field comparison, made of a field name, an operator and a value, that turns itself into
 * an expression string built from the operator's template.
 */
package com.callevex.web.process.schema.config;

import cn.hutool.core.util.StrUtil;

import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.schema.enums.ConditionOperator;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 字段自动判断的设置内容
 *
 */
public class FieldConditionInfo {

    private static final Logger log = LoggerFactory.getLogger(FieldConditionInfo.class);


    private String field;

    private ConditionOperator operator;

    private String value;

    /**
     * 判断配置是否不完整
     */
    public boolean isEmpty() {
        // True when any part is missing. field and value count as missing when they are null or
        // empty, but text made only of whitespace still counts as present.
        return StrUtil.isEmpty(field) || operator == null || StrUtil.isEmpty(value);
    }

    /**
     * 获取表达式
     */
    public String getExpression() {
        // operator must be non-null here, otherwise this throws NullPointerException; isEmpty()
        // returns true in that case, so check it first.
        String juelTmp = operator.getJuelExp();
        if (StrUtil.isNotBlank(juelTmp)) {
            Map<String, Object> vars = new HashMap<>();
            // StrUtil.format fills the {field} and {value} placeholders. The field is prefixed
            // with ProcessConst.VAR_FORM_DATA and a dot, so field amount becomes VAR_FORM_DATA +
            // ".amount", while the value is inserted unchanged.
            vars.put("field", ProcessConst.VAR_FORM_DATA + "." + this.field);
            vars.put("value", this.value);
            return StrUtil.format(juelTmp, vars);
        } else {
            log.warn("不支持的表达式:ConditionOperator.{}", operator);
            // A blank template falls back to the literal false, so the condition never matches
            // instead of failing.
            return "false";
        }
    }

    public String getField() {
        return field;
    }

    public ConditionOperator getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }

    public FieldConditionInfo setField(String field) {
        this.field = field;
        return this;
    }

    public FieldConditionInfo setOperator(ConditionOperator operator) {
        this.operator = operator;
        return this;
    }

    public FieldConditionInfo setValue(String value) {
        this.value = value;
        return this;
    }
}
