/*
 * Entity base with the same logical-delete flag and audit fields as AuditEntity. It does not
 * extend BaseEntity, so entities built on it have no tenantId field or tenant column. Jackson and
 * fastjson2 skip all five fields. Fields lists their property names as string constants.
 */
package com.callevex.web.core.entity.base;

import com.alibaba.fastjson2.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import org.dromara.core.trans.vo.TransPojo;
import com.mybatisflex.annotation.Column;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Accessors(chain = false)
@Getter
@Setter
public class CommonEntity implements TransPojo,Serializable {

    /**
     * These constants are separate from AuditEntity's but hold the same values; 1 means logically
     * deleted and 0 means present.
     */
    public static final int LOGIC_DELETED_Y = 1;
    public static final int LOGIC_DELETED_N = 0;

    /**
     * Defaults to LOGIC_DELETED_N, so new rows are inserted as not deleted.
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
     * Holds the names of the properties of this class only, since CommonEntity has no superclass
     * entity fields.
     */
    public static final class Fields {
        public static final String deleted = "deleted";
        public static final String createBy = "createBy";
        public static final String modifyBy = "modifyBy";
        public static final String createTime = "createTime";
        public static final String modifyTime = "modifyTime";
    }

}
