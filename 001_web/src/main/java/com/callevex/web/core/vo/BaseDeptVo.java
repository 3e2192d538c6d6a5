/*
 * Holds one department's fields as a mutable value object. Lombok's class-level @Getter generates
 * a plain getter for every field, and each hand-written setter assigns one field and returns the
 * same instance so calls can be chained, e.g. new BaseDeptVo().setDeptId(id).setDeptName(name). No
 * field is validated, and any field never set stays null.
 */
package com.callevex.web.core.vo;

import lombok.Getter;

@Getter
public class BaseDeptVo {
    private String deptId; // 部门ID
    private String deptPid; // 上级ID
    private String orgId; // 组织ID
    private String orgCode; // 组织Code
    private String deptCode; // 部门Code
    private String deptParentCode; // 部门上级Code
    private String deptName; // 部门名称
    private String deptFullName; // 部门全名
    /**
     * Kept as a raw String rather than an enum, so any text is accepted and nothing here maps it
     * to true or false.
     */
    private String enabled; // 是否启用
    private Integer orderNo; // 排序码

    public BaseDeptVo setDeptId(String deptId) {
        this.deptId = deptId;
        return this;
    }

    public BaseDeptVo setDeptPid(String deptPid) {
        this.deptPid = deptPid;
        return this;
    }

    public BaseDeptVo setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public BaseDeptVo setOrgCode(String orgCode) {
        this.orgCode = orgCode;
        return this;
    }

    public BaseDeptVo setDeptCode(String deptCode) {
        this.deptCode = deptCode;
        return this;
    }

    public BaseDeptVo setDeptParentCode(String deptParentCode) {
        this.deptParentCode = deptParentCode;
        return this;
    }

    public BaseDeptVo setDeptName(String deptName) {
        this.deptName = deptName;
        return this;
    }

    public BaseDeptVo setDeptFullName(String deptFullName) {
        this.deptFullName = deptFullName;
        return this;
    }

    public BaseDeptVo setEnabled(String enabled) {
        this.enabled = enabled;
        return this;
    }

    public BaseDeptVo setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
