/*
 * Lists the comparison operators a query condition can use, each with a display text, a suffix and
 * the mybatis-flex SqlOperator it maps to.
 */
package com.callevex.web.ac.enums;

import com.mybatisflex.core.constant.SqlOperator;

import lombok.Getter;

@Getter
public enum Condition {

    EQ("等于", "Eq", SqlOperator.EQUALS, false),
    NE("不等于", "Ne", SqlOperator.NOT_EQUALS, false),
    GT("大于", "Gt", SqlOperator.GT, false),
    GE("大于等于", "Ge", SqlOperator.GE, false),
    LT("小于", "Lt", SqlOperator.LT, false),
    LE("小于等于", "Le", SqlOperator.LE, false),
    LIKE("模糊匹配", "Like", SqlOperator.LIKE, false),
    Not_LIKE("模糊不匹配", "NotLike", SqlOperator.NOT_LIKE, false),
    IS_NULL("为空", "isNull", SqlOperator.IS_NULL, false),
    IS_NOT_NULL("不为空", "NotNull", SqlOperator.IS_NOT_NULL, false),
    /**
     * IS_EMPTY and NOT_EMPTY carry no SqlOperator, so getOperator() returns null for these two.
     */
    IS_EMPTY("为空和null", "isEmpty", null, false),
    NOT_EMPTY("不为空和null", "NotEmpty", null, false),
    /**
     * multiValue is true for only four constants: IN, NOT_IN, BETWEEN and NOT_BETWEEN.
     */
    IN("包含", "In", SqlOperator.IN, true),
    NOT_IN("不包含", "NotIn", SqlOperator.NOT_IN, true),
    BETWEEN("区间", "Between", SqlOperator.BETWEEN, true),
    NOT_BETWEEN("不在区间", "NotBetween", SqlOperator.NOT_BETWEEN, true);

    private final String text;
    private final String suffix;
    private final SqlOperator operator;
    /**
     * Lombok generates isMultiValue() for this boolean.
     */
    private final boolean multiValue;

    Condition(String text, String suffix, SqlOperator operator, boolean multiValue) {
        this.text = text;
        this.suffix = suffix;
        this.operator = operator;
        this.multiValue = multiValue;
    }
}
