/*
 * Condition settings for an edge: a condition type and three alternative forms, namely raw SQL
 * text, raw Java text, or field-based groups. Each setter stores its argument as is and returns
 * this. Nothing here enforces that only the form matching conditionType is filled.
 */
package com.callevex.web.process.schema.config;

import com.callevex.web.process.schema.enums.EdgeConditionType;

import java.util.List;

/**
 * 网关条件判断设置
 *
 */
public class ConditionInfo {
    /**
     * 条件设置类型
     */
    private EdgeConditionType conditionType;

    /**
     * 直接输入的SQL代码
     */
    private String sqlCondition;

    /**
     * 直接输入的Java代码
     */
    private String javaCondition;

    /**
     * 选择字段设置的方式得到的解析结果
     * 最外层List的每一个子项是OR关系
     * 最内层List的每一个子项是AND关系
     */
    private List<List<FieldConditionInfo>> fieldConditionGroups;

    public EdgeConditionType getConditionType() {
        return conditionType;
    }

    public String getSqlCondition() {
        return sqlCondition;
    }

    public String getJavaCondition() {
        return javaCondition;
    }

    /**
     * For groups [[a, b], [c]] the condition holds when a and b both hold, or when c holds. The
     * lists start null and are returned by reference.
     */
    public List<List<FieldConditionInfo>> getFieldConditionGroups() {
        return fieldConditionGroups;
    }

    public ConditionInfo setConditionType(EdgeConditionType conditionType) {
        this.conditionType = conditionType;
        return this;
    }

    public ConditionInfo setSqlCondition(String sqlCondition) {
        this.sqlCondition = sqlCondition;
        return this;
    }

    public ConditionInfo setJavaCondition(String javaCondition) {
        this.javaCondition = javaCondition;
        return this;
    }


    public ConditionInfo setFieldConditionGroups(List<List<FieldConditionInfo>> fieldConditionGroups) {
        this.fieldConditionGroups = fieldConditionGroups;
        return this;
    }
}
