/*
 * Builds one tree that mixes menus with their button permissions. Each menu becomes a MENU node,
 * and each menu's button permissions are grouped under one virtual node per menu.
 * TreeUtil.buildTree then nests the flat list. The id and pid accessors from ITreeNode are what
 * let the shared tree builder link nodes together.
 */
package com.callevex.web.core.pojo;

import com.callevex.web.core.entity.BaseMenu;
import com.callevex.web.core.entity.BaseMenuAuth;
import com.callevex.web.core.enums.AuthType;
import com.callevex.web.core.enums.MenuType;
import com.callevex.web.core.interfaces.ITreeNode;
import com.callevex.web.core.util.TreeUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 树形权限接收参数
 */
@Setter
@NoArgsConstructor
@Getter
public class BaseAuthTreeNode implements ITreeNode<BaseAuthTreeNode, String> {

    private String id;

    private String pid;

    private String authName;

    private String authType;

    private String authCode;

    private List<BaseAuthTreeNode> children = new ArrayList<>();

    @Override
    public String id() {
        return id;
    }

    @Override
    public String pid() {
        return pid;
    }

    /**
     * Replaces a null list with an empty one, so callers that append children never hit null, even
     * after setChildren(null).
     */
    @Override
    public List<BaseAuthTreeNode> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    /**
     * Leaves id and pid null, so the node is not linked to any parent or child until those are
     * set.
     */
    public BaseAuthTreeNode(String authName, String authType, String authCode) {
        this.authName = authName;
        this.authType = authType;
        this.authCode = authCode;
    }

    public static List<BaseAuthTreeNode> treeMenuAuth(List<BaseMenu> menuList, List<BaseMenuAuth> menuAuthList) {
        List<BaseAuthTreeNode> authTreeNodes = new ArrayList<>();
        menuList.forEach(menu -> {
            BaseAuthTreeNode authTreeNode = new BaseAuthTreeNode();
            authTreeNode.setId(menu.getMenuId());
            authTreeNode.setPid(menu.getMenuPid());
            authTreeNode.setAuthName(menu.getMenuName());
            authTreeNode.setAuthType(MenuType.MENU.name());
            authTreeNode.setAuthCode(menu.getMenuCode());
            authTreeNodes.add(authTreeNode);
        });

        // 每个菜单下的按钮权限挂在一个虚拟的"系统权限"节点下
        List<String> ids = new ArrayList<>();
        menuAuthList.forEach(menuAuth -> {
            BaseAuthTreeNode authTreeNode = new BaseAuthTreeNode();
            BaseAuthTreeNode virtually = new BaseAuthTreeNode();
            String menuId = menuAuth.getMenuId();
            // The virtual id is the menu id with a VIRTUALLY prefix. For example, menu M01 gives
            // VIRTUALLYM01, so each menu gets one grouping node no matter how many permissions it
            // has.
            String virtuallyId = "VIRTUALLY" + menuId;
            // The first permission seen for a menu emits the virtual node. Later permissions for
            // the same menu reuse its id without adding a duplicate.
            if (!ids.contains(virtuallyId)) {
                ids.add(virtuallyId);
                virtually.setId(virtuallyId);
                virtually.setPid(menuId);
                virtually.setAuthName("系统权限");
                virtually.setAuthType(AuthType.VIRTUALLY.name());
                virtually.setAuthCode("VIRTUALLY");
                authTreeNodes.add(virtually);
            }
            authTreeNode.setId(menuAuth.getAuthId());
            // Buttons point at the virtual node rather than at the menu, which produces the
            // nesting menu, then 系统权限, then button.
            authTreeNode.setPid(virtuallyId);
            authTreeNode.setAuthName(menuAuth.getAuthName());
            authTreeNode.setAuthType(AuthType.BUTTON.name());
            authTreeNode.setAuthCode(menuAuth.getAuthCode());
            authTreeNodes.add(authTreeNode);
        });
        return TreeUtil.buildTree(authTreeNodes, false);
    }
}
