/*
 * Enumerates the field types a model field can have. Each constant bundles display text, a Java
 * type, a default size and scale, a standard database column type, and a converter that turns an
 * incoming string into the value to store. getByDbType and getByCategory map database metadata
 * back to a constant, and fall back to STRING for anything unmatched. toDbValue runs the
 * constant's converter.
 */
package com.callevex.web.ac.enums.dict;

import com.callevex.web.core.anno.EnumDict;

import java.util.Date;
import java.util.function.Function;

import lombok.Getter;

import org.anyline.metadata.type.TypeMetadata;
import org.anyline.metadata.type.init.StandardTypeMetadata;
import org.dromara.hutool.core.convert.ConvertUtil;
import org.dromara.hutool.json.JSONUtil;

/**
 * 字段类型
 */
@Getter
@EnumDict("字段类型")
public enum FieldType {
    /**
     * STRING, TEXT and BLOB pass the string through unchanged. The others convert it: for example,
     * LONG turns "42" into 42L and JSON parses the text into a JSON object.
     */
    STRING("字符", String.class, 32, null, StandardTypeMetadata.VARCHAR, s -> s),
    LONG("整数", Long.class, 10, null, StandardTypeMetadata.BIGINT, ConvertUtil::toLong),
    DOUBLE("小数", Double.class, 10, 2, StandardTypeMetadata.DOUBLE, ConvertUtil::toDouble),
    TEXT("大文本", String.class, null, null, StandardTypeMetadata.TEXT, s -> s),
    DATE("日期", Date.class, null, null, StandardTypeMetadata.DATE, ConvertUtil::toDate),
    BLOB("字节", Byte.class, null, null, StandardTypeMetadata.BLOB, s -> s),
    JSON("JSON对象", String.class, null, null, StandardTypeMetadata.TEXT, JSONUtil::parseObj),
    LOGIC_DELETE("逻辑删除", Integer.class, 1, null, StandardTypeMetadata.SMALLINT, ConvertUtil::toInt),
    ;

    /**
     * 字段类型文本
     */
    private final String text;
    /**
     * 字段类型对应JAVA类型
     */
    private final Class javaType;
    /**
     * 字段大小
     */
    private final Integer size;
    /**
     * 精度
     */
    private final Integer scale;
    /**
     * 字段类型对应数据库类型
     */
    private final StandardTypeMetadata standardType;

    /**
     * 字段值转换为数据库值
     */
    private Function<String, Object> toDbValue;

    FieldType(String text, Class javaType, Integer size, Integer scale,
              StandardTypeMetadata standardType,
              Function<String, Object> toDbValue) {
        this.text = text;
        this.javaType = javaType;
        this.size = size;
        this.scale = scale;
        this.standardType = standardType;
        this.toDbValue = toDbValue;
    }


    /**
     * 根据数据库类型获取字段类型
     *
     * @param standardType 数据库类型
     * @return 字段类型
     */
    public static FieldType getByDbType(StandardTypeMetadata standardType) {
        // The argument must not be null, since switching on a null enum throws
        // NullPointerException. Several column types collapse into one constant; for example,
        // INT4, INT8 and BIGINT all yield LONG.
        switch (standardType) {
            case VARCHAR:
            case CHAR:
                return FieldType.STRING;
            case INT4:
            case INT8:
            case BIGINT:
                return FieldType.LONG;
            case DATE:
                return FieldType.DATE;
            case TEXT:
                return FieldType.TEXT;
            case BLOB:
            case BYTE:
                return FieldType.BLOB;
            case FLOAT:
            case DOUBLE:
                return FieldType.DOUBLE;
        }
        // Unlisted types such as SMALLINT land here, so a LOGIC_DELETE column maps back to STRING.
        // JSON is never returned either, because its TEXT column yields TEXT.
        return FieldType.STRING;
    }

    /**
     * 根据数据库变量类型获取字段类型
     *
     * @param category 变量类型
     * @return 字段类型
     */
    public static FieldType getByCategory(TypeMetadata.CATEGORY category) {
        // This is coarser than getByDbType: DATE, DATETIME and TIMESTAMP all yield DATE, and any
        // unlisted category falls back to STRING. A null category throws NullPointerException.
        switch (category) {
            case CHAR:
                return FieldType.STRING;
            case DATE:
            case DATETIME:
            case TIMESTAMP:
                return FieldType.DATE;
            case TEXT:
                return FieldType.TEXT;
            case BLOB:
            case BYTES:
                return FieldType.BLOB;
            case INT:
                return FieldType.LONG;
            case FLOAT:
                return FieldType.DOUBLE;
        }
        return FieldType.STRING;
    }


    /**
     * 转换为数据库值
     *
     * @param value 前端传过来的值
     * @return 数据库值
     */
    public Object toDbValue(String value) {
        // Delegates to the converter passed to this constant's constructor.
        return toDbValue.apply(value);
    }
}
