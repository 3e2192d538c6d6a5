/*
 * Holds one user's org, department, contact data, sort number and leader ids; the getters give
 * defaults instead of null or blank values.
 */
package com.callevex.web.common.process.pojo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.text.StrUtil;

/**
 * @className: ProcessUser
 * @description: 流程用户
 */
@Getter
@Setter
@Accessors(chain = true)
public class ProcessUser {

    /**
     * 用户ID,登录名
     */
    private String userId;

    /**
     * 用户单位ID
     */
    private String orgId;

    /**
     * 用户部门ID
     */
    private String deptId;

    /**
     * 用户姓名
     */
    private String userName;

    /**
     * 用户手机
     */
    private String phoneNumber;

    /**
     * 用户邮箱
     */
    private String email;

    /**
     * 用户排序号
     */
    private String orderNo;

    /**
     * 用户领导列表
     */
    private List<String> leaders = new ArrayList<>();

    /**
     * A null, empty or whitespace-only orderNo reads as "0"; the stored field keeps its original
     * value.
     */
    public String getOrderNo(){
        return StrUtil.defaultIfBlank(orderNo, "0");
    }

    /**
     * Null or empty leaders gives a new unattached list; a non-empty one is returned as the stored
     * list itself.
     */
    public List<String> getLeaders(){
        return CollUtil.isNotEmpty(leaders) ? leaders : new ArrayList<>();
    }
}
