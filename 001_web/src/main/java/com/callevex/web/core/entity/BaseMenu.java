/*
 * Describes one function menu entry stored in base_menu, with its parent link, code, name, icon,
 * type, path, enabled flag and sort order. id() and pid() expose menuId and menuPid so the
 * ITreeNode contract can assemble menus into a tree. The assembled children are kept as a
 * "children" entry in the map inherited from AuditRow, not in the declared field.
 */
package com.callevex.web.core.entity;

import com.callevex.web.core.entity.base.AuditRow;
import com.callevex.web.core.enums.MenuType;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.interfaces.ITreeNode;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.dromara.core.trans.anno.Trans;

/**
 * 功能菜单实体
 *
 */
@Getter
@Setter
@FieldNameConstants
@Table(value = "base_menu")
@Schema(name = "菜单")
public class BaseMenu extends AuditRow implements ITreeNode<BaseMenu, String>, Serializable, Cloneable {

    @Id
    @Schema(name = "主键")
    private String menuId;

    @Schema(name = "上级菜单ID")
    private String menuPid;

    @Schema(name = "菜单编码")
    private String menuCode;

    @Schema(name = "菜单名称")
    private String menuName;

    @Schema(name = "菜单图标")
    private String menuIcon;

    @Schema(name = "菜单类型:普通菜单,内链,外链")
    @Trans(type = "dictionary", key = "MenuType")
    private MenuType menuType;

    @Schema(name = "菜单路径")
    private String menuPath;

    @Schema(name = "启用状态")
    @Trans(type = "dictionary", key = "YesNo")
    private YesNo enabled;

    @Schema(name = "排序")
    private Integer orderNo;

    @Schema(name = "备注")
    private String rmk;

    @Schema(name = "视图编码")
    private String viewCode;

    @Column(ignore = true)
    private List<BaseMenu> children = new ArrayList<>();

    @Override
    public String id() {
        return getMenuId();
    }

    @Override
    public String pid() {
        return getMenuPid();
    }

    /**
     * 子菜单保存在行数据中，而不是字段中
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<BaseMenu> getChildren() {
        // The first read stores a new empty list under the "children" key, so later reads return
        // that same list and tree builders can add to it; after setChildren(null) the key exists,
        // so null is returned.
        if (!super.containsKey("children")) {
            super.put("children", new ArrayList<>());
        }
        return (List<BaseMenu>) super.get("children");
    }

    public void setChildren(List<BaseMenu> children) {
        // Writes to the same map entry that getChildren reads, replacing any list stored there.
        super.put("children", children);
    }
}
