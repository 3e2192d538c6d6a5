/*
 * Base class for entities that carry the tenant ID from BaseEntity plus a logical-delete flag and
 * creator, modifier and timestamp columns. None of these fields are written by Jackson or by
 * fastjson2. The nested Fields class holds string constants equal to the Java property names.
 */
package com.callevex.web.core.entity.base;

import com.alibaba.fastjson2.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mybatisflex.annotation.Column;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.Date;

@Accessors(chain = false)
@Getter
@Setter
public class AuditEntity extends BaseEntity {

    /**
     * The deleted field is set to one of these two values; 1 marks the row as logically deleted
     * and 0 as present.
     */
    public static final int LOGIC_DELETED_Y = 1;
    public static final int LOGIC_DELETED_N = 0;

    /**
     * Marks this column as the logical-delete flag for MyBatis-Flex; its initial value
     * LOGIC_DELETED_N means a newly built entity is not deleted.
     */
    @Schema(name = "逻辑删除")
    @JsonIgnore
    @Column(isLogicDelete = true)
    @JSONField(serialize = false)
    private Integer deleted = LOGIC_DELETED_N;

    @Schema(name = "创建人")
    @JsonIgnore
    @JSONField(serialize = false)
    private String createBy;

    @Schema(name = "最后修改人")
    @JsonIgnore
    @JSONField(serialize = false)
    private String modifyBy;

    @Schema(name = "创建时间")
    @JsonIgnore
    @JSONField(serialize = false)
    private Date createTime;

    @Schema(name = "最后修改时间")
    @JsonIgnore
    @JSONField(serialize = false)
    private Date modifyTime;

    /**
     * This class hides BaseEntity.Fields and has no tenantId entry, so the tenant property name
     * must come from BaseEntity.Fields.
     */
    public static final class Fields {
        public static final String deleted = "deleted";
        public static final String createBy = "createBy";
        public static final String modifyBy = "modifyBy";
        public static final String createTime = "createTime";
        public static final String modifyTime = "modifyTime";
    }
}
