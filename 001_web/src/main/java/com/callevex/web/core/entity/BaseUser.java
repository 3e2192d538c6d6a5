/*
 * Maps a row of base_user, holding a person's account, identity, contact and organization data. It
 * can convert itself into the ProcessUser form used by the workflow engine. The password field is
 * kept out of JSON, and the organization and department code and name fields are kept out of the
 * column mapping. The conversion reads only mapped columns, so it works on a freshly loaded row.
 */
package com.callevex.web.core.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.callevex.web.ac.enums.dict.Gender;
import com.callevex.web.common.process.pojo.ProcessUser;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.AccountStatus;
import com.callevex.web.core.enums.UserType;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

import org.dromara.core.trans.anno.Trans;
import org.dromara.hutool.core.collection.ListUtil;

/**
 * <p>
 * 人员
 * </p>
 */
@Getter
@Setter
@Accessors(chain = true)
@FieldNameConstants
@Table(value = "base_user")
public class BaseUser extends AuditEntity {

  @Schema(name = "账号ID", title = "")
  @Id
  private String userId;

  @Schema(name = "账号", title = "")
  private String account;

  @Schema(name = "姓名", title = "")
  private String userName;

  @Schema(name = "组织机构ID", title = "")
  private String orgId;

  @Schema(name = "部门ID", title = "")
  private String deptId;

  @Schema(name = "工号", title = "")
  private String empNo;

  @Schema(name = "用户类型", title = "")
  @Trans(type = "dictionary", key = "UserType")
  private UserType userType;

  /**
   * Jackson omits this stored password value when the object is serialized, so JSON built from a
   * BaseUser does not carry it.
   */
  @JsonIgnore
  @Schema(name = "密码", title = "")
  private String credential;

  @Schema(name = "账号头像", title = "")
  private String avatar;

  @Schema(name = "昵称", title = "")
  private String nickName;

  @Schema(name = "生日", title = "")
  private Date birthday;

  @Schema(name = "性别", title = "")
  @Trans(type = "dictionary", key = "Gender")
  private Gender gender;

  /**
   * Holds the ID of one direct leader. toProcessUser wraps it into a leaders list with a single
   * entry.
   */
  @Schema(name = "直属领导", title = "")
  private String leaderId;

  @Schema(name = "手机号", title = "")
  private String phoneNumber;

  @Schema(name = "邮箱", title = "")
  private String email;

  @Schema(name = "排序", title = "")
  private Integer orderNo;

  @Schema(name = "账号状态", title = "")
  @Trans(type = "dictionary", key = "AccountStatus")
  private AccountStatus accountStatus;

  /**
   * Excluded from the column mapping along with orgName, deptCode and deptName, so saving a
   * BaseUser does not write these fields to base_user.
   */
  @Column(ignore = true)
  private String orgCode;

  @Column(ignore = true)
  private String orgName;

  @Column(ignore = true)
  private String deptCode;

  @Column(ignore = true)
  private String deptName;

  /**
   * 转换为流程引擎流程用户
   *
   * @return 流程用户
   */
  public ProcessUser toProcessUser() {
    // Copies fields into a ProcessUser through chained setters. The single leaderId becomes a
    // one-entry list, and orderNo is turned into text, so 7 gives "7" and a null orderNo gives
    // "null". Account, credential, status and the display-only fields are not carried over.
    return new ProcessUser()
      .setUserId(this.userId).setOrgId(this.orgId).setDeptId(this.deptId)
      .setUserName(this.userName)
      .setLeaders(ListUtil.of(this.leaderId))
      .setPhoneNumber(this.phoneNumber).setEmail(this.email).setOrderNo(String.valueOf(this.orderNo));
  }

}
