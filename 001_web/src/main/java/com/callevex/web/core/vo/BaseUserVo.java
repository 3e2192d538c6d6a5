/*
 * Holds one user's fields as a chainable value object. Lombok's @Getter generates every getter,
 * and each setter returns this so values can be set in one expression. Setters store the reference
 * they get without checks, so null is kept as given. The ids and codes of the organization and
 * department are separate fields, and nothing here keeps each id consistent with its code.
 */
package com.callevex.web.core.vo;

import com.callevex.web.ac.enums.dict.Gender;
import lombok.Getter;

@Getter
public class BaseUserVo {
    private String userId; // 用户ID
    private String account; // 账号
    private String orgId; // 组织ID
    private String deptId; // 部门ID
    private String userName; // 用户名称
    private String orgCode; // 组织编码
    private String deptCode; // 部门编码
    private String empNo; // 工号
    /**
     * Stored as the Gender enum, so only its constants or null fit.
     */
    private Gender gender; // 性别
    private String phoneNumber; // 电话号码
    private String email; // 邮箱
    /**
     * A boxed Integer, so an unset order number is null rather than 0, and code that sorts on it
     * has to handle null.
     */
    private Integer orderNo; // 排序码

    public BaseUserVo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public BaseUserVo setAccount(String account) {
        this.account = account;
        return this;
    }

    public BaseUserVo setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public BaseUserVo setDeptId(String deptId) {
        this.deptId = deptId;
        return this;
    }

    public BaseUserVo setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public BaseUserVo setOrgCode(String orgCode) {
        this.orgCode = orgCode;
        return this;
    }

    public BaseUserVo setDeptCode(String deptCode) {
        this.deptCode = deptCode;
        return this;
    }

    public BaseUserVo setEmpNo(String empNo) {
        this.empNo = empNo;
        return this;
    }

    public BaseUserVo setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public BaseUserVo setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public BaseUserVo setEmail(String email) {
        this.email = email;
        return this;
    }

    public BaseUserVo setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
