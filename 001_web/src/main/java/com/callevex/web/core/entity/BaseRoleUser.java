/*
 * Maps a row of base_role_user, which assigns one user to one role under its own text key, apart
 * from the roleId and userId pair.
 */
package com.callevex.web.core.entity;

import com.callevex.web.core.entity.base.BaseEntity;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * <p>
 * 角色用户关联表
 * </p>
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "角色用户")
@Table("base_role_user")
public class BaseRoleUser extends BaseEntity {

  @Schema(name = "主键", title = "")
  @Id
  private String id;

  @Schema(name = "角色ID", title = "")
  private String roleId;

  @Schema(name = "人员ID", title = "")
  private String userId;

}
