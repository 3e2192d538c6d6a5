/*
 * Maps each condition operator to a label, a name suffix, the MyBatis-Flex SqlOperator for
 * queries, a multi-value flag and a JUEL expression template, all with Lombok getters. Templates
 * hold {field} and {value} placeholders; GT, for example, carries {field}>{value}.
 */
package com.callevex.web.process.schema.enums;

import com.mybatisflex.core.constant.SqlOperator;
import lombok.Getter;

@Getter
public enum ConditionOperator {
	EQ("等于", "Eq", SqlOperator.EQUALS, false, "{field}=={value}"),
	NE("不等于", "Ne", SqlOperator.NOT_EQUALS, false, "{field}!={value}"),
	GT("大于", "Gt", SqlOperator.GT, false, "{field}>{value}"),
	GE("大于等于", "Ge", SqlOperator.GE, false, "{field}>={value}"),
	LT("小于", "Lt", SqlOperator.LT, false, "{field}<{value}"),
	LE("小于等于", "Le", SqlOperator.LE, false, "{field}<={value}"),
	/**
	 * LIKE, Not_LIKE, BETWEEN and NOT_BETWEEN carry no JUEL template, so getJuelExp returns null
	 * for them.
	 */
	LIKE("模糊匹配", "Like", SqlOperator.LIKE, false, null),
	Not_LIKE("模糊不匹配", "NotLike", SqlOperator.NOT_LIKE, false, null),
	/**
	 * These JUEL templates test blankness through StrUtil, so a whitespace-only value counts as
	 * empty there.
	 */
	IS_NULL("为空", "isNull", SqlOperator.IS_NULL, false, "StrUtil.isBlank({field})"),
	IS_NOT_NULL("不为空", "NotNull", SqlOperator.IS_NOT_NULL, false, "StrUtil.isNotBlank({field})"),
	/**
	 * Only IN, NOT_IN, BETWEEN and NOT_BETWEEN are flagged multi-value; every other operator takes
	 * a single value.
	 */
	IN("包含", "In", SqlOperator.IN, true, "StrUtil.contains({field},{value})"),
	NOT_IN("不包含", "NotIn", SqlOperator.NOT_IN, true, "!StrUtil.contains({field},{value})"),
	BETWEEN("区间", "Between", SqlOperator.BETWEEN, true, null),
	NOT_BETWEEN("不在区间", "NotBetween", SqlOperator.NOT_BETWEEN, true, null),
	;
	private final String text;
	private final String suffix;
	/**
	 * SQL操作
	 */
	private final SqlOperator operator;
	/**
	 * 是否为多值
	 */
	private final boolean multiValue;
	/**
	 * JUEL表达式
	 */
	private final String juelExp;

	ConditionOperator(String text,
					  String suffix,
					  SqlOperator operator,
					  boolean multiValue,
					  String juelExp) {
		this.text = text;
		this.suffix = suffix;
		this.operator = operator;
		this.multiValue = multiValue;
		this.juelExp = juelExp;
	}

}
