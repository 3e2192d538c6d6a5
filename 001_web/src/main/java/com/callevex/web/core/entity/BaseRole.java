/*
 * Maps a row of base_role, a role that belongs to an organization and has a type, an order and an
 * enabled flag. Because it implements TransPojo, the translation library can process its annotated
 * fields.
 */
package com.callevex.web.core.entity;

import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.RoleType;
import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.dromara.core.trans.anno.Trans;
import org.dromara.core.trans.vo.TransPojo;

/**
 * <p>
 * 角色表
 * </p>
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "角色")
@Table("base_role")
public class BaseRole extends AuditEntity implements TransPojo {

  @Schema(name = "主键", title = "")
  @Id
  private String roleId;

  @Schema(name = "组织机构ID", title = "")
  private String orgId;

  @Schema(name = "角色名称", title = "")
  private String roleName;

  /**
   * Translated through the RoleType dictionary key.
   */
  @Schema(name = "角色类型", title = "")
  @Trans(type = "dictionary", key = "RoleType")
  private RoleType roleType;

  @Schema(name = "顺序号", title = "")
  private Integer orderNo;

  /**
   * Stored as YesNo. Unlike roleType, this field is not marked for dictionary translation.
   */
  @Schema(name = "启用", title = "")
  private YesNo enabled;

}
