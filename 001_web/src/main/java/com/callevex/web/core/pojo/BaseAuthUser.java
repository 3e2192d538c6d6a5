/*
 * Holds the logged-in user's profile, organisation, department and account state as the AuthUser
 * implementation. It has only generated getters and setters and no logic. orgName and deptName sit
 * beside orgId and deptId, and nothing here keeps the names in step with the ids.
 */
package com.callevex.web.core.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.callevex.web.ac.enums.dict.Gender;
import com.callevex.web.config.security.interfaces.AuthUser;
import com.callevex.web.config.security.interfaces.IAuthService;
import com.callevex.web.core.enums.AccountStatus;
import com.callevex.web.core.enums.UserType;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 登录用户信息
 */
@Setter
@Getter
public class BaseAuthUser implements AuthUser {

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 登录帐号
     */
    private String account;

    /**
     * 用户名称
     */
    private String userName;

    /**
     * 所属机构
     */
    private String orgId;

    /**
     * 所属部门
     */
    private String deptId;

    /**
     * 人员编号
     */
    private String empNo;

    /**
     * 用户类型
     */
    private UserType userType;

    /**
     * 用户头像
     */
    private String avatar;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 用户生日
     */
    private Date birthday;

    /**
     * 性别
     */
    private Gender gender;

    /**
     * 直属领导
     */
    private String leaderId;

    /**
     * 联系电话
     */
    private String phoneNumber;

    /**
     * 电子邮箱
     */
    private String email;

    /**
     * 账号状态
     */
    private AccountStatus accountStatus;

    /**
     * Stored separately from userType. Nothing in this class derives one from the other.
     */
    private AccountType accountType;

    /**
     * The IAuthService implementation class linked to this user. Jackson skips it, so the class
     * reference never appears in JSON output.
     */
    @JsonIgnore
    private Class<? extends IAuthService> authClass;

    /**
     * 所属机构
     */
    private String orgName;

    /**
     * 所属部门
     */
    private String deptName;
}
