/*
 * Maps a row of base_position_user, which links one position ID to one user ID under its own text
 * key.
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
 * 岗位用户关联表
 * </p>
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "角色用户")
@Table("base_position_user")
public class BasePositionUser extends BaseEntity {

  /**
   * A surrogate key for the link row, kept apart from the positionId and userId pair.
   */
  @Id
  @Schema(name = "主键", title = "")
  private String id;

  @Schema(name = "岗位ID", title = "")
  private String positionId;

  @Schema(name = "人员ID", title = "")
  private String userId;
}
