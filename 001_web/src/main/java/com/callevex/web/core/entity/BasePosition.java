/*
 * Maps one row of the base_position table to a position record for MyBatis-Flex. It has chained
 * setters and generated field-name constants. The organization code and name travel with the
 * object but are left out of the column mapping.
 */
package com.callevex.web.core.entity;

import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

import org.dromara.core.trans.anno.Trans;

/**
 * <p>
 * 岗位表
 * </p>
 */
@Table(value = "base_position")
@Getter
@Setter
@Accessors(chain = true)
@FieldNameConstants
public class BasePosition extends AuditEntity {

  /**
   * Primary key of the position row, held as text.
   */
  @Id
  @Schema(name = "岗位ID", title = "")
  private String positionId;

  @Schema(name = "岗位编码", title = "")
  private String positionCode;

  @Schema(name = "岗位名称", title = "")
  private String positionName;

  @Schema(name = "组织机构ID", title = "")
  private String orgId;

  /**
   * The planned headcount is kept as a String, not a number.
   */
  @Schema(name = "编制人数", title = "")
  private String headcount;

  @Schema(name = "有毒有害工种", title = "")
  private YesNo toxicHarmful;

  /**
   * Marked for dictionary translation under the YesNo key. The toxicHarmful field above uses the
   * same YesNo type but carries no such mark.
   */
  @Schema(name = "是否启用", title = "")
  @Trans(type = "dictionary", key = "YesNo")
  private YesNo enabled;

  @Schema(name = "排序", title = "")
  private Integer orderNo;

  @Schema(name = "备注", title = "")
  private String rmk;

  /**
   * Excluded from the column mapping together with orgName, so inserts and updates of
   * base_position skip both fields.
   */
  @Column(ignore = true)
  private String orgCode;

  @Column(ignore = true)
  private String orgName;
}
