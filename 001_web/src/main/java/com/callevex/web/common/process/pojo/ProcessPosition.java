/*
 * Describes a position in an org together with the ids of all users who hold it.
 */
package com.callevex.web.common.process.pojo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.dromara.hutool.core.collection.CollUtil;

/**
 * @className: ProcessPosition
 * @description: 流程岗位
 */
@Getter
@Setter
@Accessors(chain = true)
public class ProcessPosition {

    /**
     * 岗位id
     */
    private String postId;

    /**
     * 岗位名称
     */
    private String postName;

    /**
     * 单位id，此岗位是哪个单位的岗位
     */
    private String orgId;

    /**
     * 岗位序号
     */
    private String orderNo;

    /**
     * 岗位下全部用户id
     */
    private List<String> userIds;

    /**
     * userIds has no initial value and stays null until set; then a fresh empty list is returned
     * and writes to it are not kept.
     */
    public List<String> getUserIds(){
        return CollUtil.isNotEmpty(userIds) ? userIds : new ArrayList<>();
    }
}
