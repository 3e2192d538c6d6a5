package com.callevex.web.core.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注枚举类为数据字典枚举
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EnumDict {

    /**
     * 字典类型
     */
    String value();

    /**
     * 描述字段名
     */
    String textField() default "text";

    /**
     * 描述
     */
    String description() default "";
}
