/*
 * Maps a row of the ac_serial table, one counter per serial code, with its current number stored
 * as a Long. Setters return the object for chaining, and @FieldNameConstants generates string
 * constants for the field names.
 */
package com.callevex.web.ac.entity;

import com.callevex.web.core.entity.base.AuditEntity;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

/**
 * <p>
 * 流水号
 * </p>
 */
@Getter
@Setter
@Accessors(chain = true)
@Table("ac_serial")
@FieldNameConstants
@Schema(name = "流水号", title = "")
public class AcSerial extends AuditEntity {

    @Id
    @Schema(name = "主键", title = "")
    private String id;

    /**
     * Validation rejects a null, empty or whitespace-only code and reports the given message.
     */
    @Schema(name = "流水号唯一编码", title = "")
    @NotBlank(message = "流水号唯一编码")
    private String serialCode;

    @Schema(name = "当前序号", title = "")
    private Long currentNo;

}
