package com.callevex.web.core.anno;

import com.callevex.web.core.enums.ParamGroupType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义类为参数组
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EnumParamGroup {

    /**
     * 组名
     */
    String name();

    /**
     * 参数组类型
     */
    ParamGroupType group();

    /**
     * 排序
     */
    int order() default Integer.MAX_VALUE;
}
