/*
 * Root entity holding the tenant ID, which @Column(tenantId = true) marks as the MyBatis-Flex
 * tenant column; Jackson and fastjson2 both skip it.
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

@Accessors(chain = false)
@Getter
@Setter
public class BaseEntity implements TransPojo,Serializable {

    @Schema(name = "租户ID")
    @JsonIgnore
    @Column(tenantId = true)
    @JSONField(serialize = false)
    private String tenantId;

    /**
     * Subclasses that declare their own Fields class hide this one.
     */
    public static final class Fields {
        public static final String tenantId = "tenantId";
    }
}
