/*
 * A MyBatis-Flex Row, a column-to-value map, that also fills the audit fields when values are put
 * in. put turns each snake_case key into camelCase and looks for a field on the runtime class. A
 * match must be declared in AuditRow or a subclass. When one is found, put sets that field by
 * reflection and adds the map entry only if the field lacks @JsonIgnore.
 */
package com.callevex.web.core.entity.base;

import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.core.row.Row;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.lang.reflect.Field;
import java.util.Date;

@Accessors(chain = false)
@Getter
@Setter
public class AuditRow extends Row {

    @JsonIgnore
    @Column(isLogicDelete = true)
    private Integer deleted = 0;

    @JsonIgnore
    @Column
    private String createBy;

    @JsonIgnore
    @Column
    private String modifyBy;

    @JsonIgnore
    @Column
    private Date createTime;

    @JsonIgnore
    @Column
    private Date modifyTime;

    @Override
    public Object put(String key, Object value) {
        // 下划线 key 转成驼峰后若匹配到字段，则同时写入该字段
        String findFiledName = StrUtil.toCamelCase(key);
        // Using this.getClass() lets subclass fields match as well; for example, key "modify_time"
        // sets modifyTime. Fields of the map classes above AuditRow never match.
        Field field = ReflectUtil.getField(this.getClass(), findFiledName);
        // Example: put("create_by", "u1") becomes "createBy", matches the field declared in
        // AuditRow and sets it to "u1".
        if (field != null && AuditRow.class.isAssignableFrom(field.getDeclaringClass())) {
            ReflectUtil.setFieldValue(this, field, value);
            // 字段被标记为json序列化忽略时不放入 map
            if (field.getAnnotation(JsonIgnore.class) != null) {
                // Returns the new value rather than any earlier mapping, and no entry is added, so
                // get("create_by") yields null; read it through getCreateBy().
                return value;
            }
            // A matching subclass field without @JsonIgnore is kept in both the field and the map.
            return super.put(key, value);
        }
        return super.put(key, value);
    }

    /**
     * Unchecked cast: a wrong T is not caught here and fails with ClassCastException where the
     * caller assigns the result.
     */
    public <T> T getAs(Object key) {
        return (T) this.get(key);
    }

}
