/*
 * Maps a row of base_role_auth, which grants one authority to one role. The row stores both the
 * authority's ID and its code and has generated field-name constants.
 */
package com.callevex.web.core.entity;

import com.callevex.web.core.entity.base.BaseEntity;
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
 * 角色权限关联表
 * </p>
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "角色权限")
@FieldNameConstants
@Table("base_role_auth")
public class BaseRoleAuth extends BaseEntity {

  @Schema(name = "主键", title = "")
  @Id
  private String id;

  @Schema(name = "角色ID", title = "")
  private String roleId;

  @Schema(name = "权限ID", title = "")
  private String authId;

  /**
   * The authority code is stored beside authId in the same row, so the code can be read without a
   * second lookup by ID.
   */
  @Schema(name = "权限编码", title = "")
  private String authCode;

  /**
   * Kept as a plain String rather than an enum and translated through the AuthType dictionary key.
   */
  @Schema(name = "权限类型", title = "")
  @Trans(type = "dictionary", key = "AuthType")
  private String authType;

}
