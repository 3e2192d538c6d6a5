/*
 * Holds one permission attached to a menu, stored in base_menu_auth and linked to BaseMenu through
 * menuId, with a code, name, type, remark, enabled flag and sort order. Lombok supplies getters,
 * chained setters and field-name constants.
 */
package com.callevex.web.core.entity;

import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.AuthType;
import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

import org.dromara.core.trans.anno.Trans;

/**
 * 菜单权限
 *
 */
@Schema(name = "菜单权限", title = "")
@Getter
@Setter
@FieldNameConstants
@Table(value = "base_menu_auth")
@Accessors(chain = true)
public class BaseMenuAuth extends AuditEntity {

    @Schema(name = "主键", title = "")
    @Id
    private String authId;

    @Schema(name = "菜单ID", title = "")
    private String menuId;

    @Schema(name = "权限编码", title = "")
    private String authCode;

    @Schema(name = "权限名称", title = "")
    private String authName;

    @Schema(name = "权限类型", title = "")
    @Trans(type = "dictionary", key = "AuthType")
    private AuthType authType;

    @Schema(name = "权限说明", title = "")
    private String authRmk;

    @Schema(name = "是否启用", title = "")
    @Trans(type = "dictionary", key = "YesNo")
    private YesNo enabled;

    @Schema(name = "排序", title = "")
    private Integer orderNo;
}
