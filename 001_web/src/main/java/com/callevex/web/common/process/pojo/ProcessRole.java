/*
 * Describes a role that belongs to an org, together with the ids of its users.
 */
package com.callevex.web.common.process.pojo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.dromara.hutool.core.collection.CollUtil;

/**
 * @className: ProcessRole
 * @description: 流程系统角色
 */
@Getter
@Setter
@Accessors(chain = true)
public class ProcessRole {

    /**
     * 角色id
     */
    private String roleId;

    /**
     * 角色名
     */
    private String roleName;

    /**
     * 角色是哪个单位的
     */
    private String orgId;

    /**
     * 排序号
     */
    private String orderNo;

    /**
     * 用户列表
     */
    private List<String> userIds = new ArrayList<>();

    /**
     * A null or empty userIds yields a new list detached from the role, so changes to it are lost;
     * a non-empty list is returned as is.
     */
    public List<String> getUserIds(){
        return CollUtil.isNotEmpty(userIds) ? userIds : new ArrayList<>();
    }
}
