/*
 * Marks a configuration-parameter field with its display label, value type (STRING unless set),
 * default value, login-check exemption, enum options and a description, all readable at runtime
 * through reflection.
 */
package com.callevex.web.core.anno;

import com.callevex.web.core.enums.ParamType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置参数属性注解
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EnumParam {

    // Label shown for the parameter; it is the only member with no default, so every use of the
    // annotation must set it.
    String label();

    /**
     * 配置参数类型, 默认STRING
     */
    ParamType type() default ParamType.STRING;

    /**
     * 默认值
     */
    String defValue() default "";

    /**
     * 是否忽略登陆校验
     */
    boolean authIgnore() default false;

    /**
     * 枚举型可选值
     */
    String options() default "";

    /**
     * 字段说明
     */
    String description() default "";
}
