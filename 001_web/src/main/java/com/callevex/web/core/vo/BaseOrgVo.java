/*
 * Carries one organization's fields in the same pattern: class-level Lombok @Getter supplies the
 * getters, and each setter stores its argument and returns this for chaining. Nothing is checked
 * or defaulted.
 */
package com.callevex.web.core.vo;

import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Id;
import lombok.Getter;

@Getter
public class BaseOrgVo {
    @Id
    private String orgId; // 组织ID
    private String orgPid; // 上级ID
    private String orgCode; // 组织代码
    private String orgParentCode; // 上级代码
    private String orgName; // 组织名称
    private String orgFullName; // 组织全名
    /**
     * Typed as the YesNo enum, so only that enum's constants or null can be stored.
     */
    private YesNo enabled; // 是否启用
    private Integer orderNo; // 排序码

    public BaseOrgVo setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public BaseOrgVo setOrgPid(String orgPid) {
        this.orgPid = orgPid;
        return this;
    }

    public BaseOrgVo setOrgCode(String orgCode) {
        this.orgCode = orgCode;
        return this;
    }

    public BaseOrgVo setOrgParentCode(String orgParentCode) {
        this.orgParentCode = orgParentCode;
        return this;
    }

    public BaseOrgVo setOrgName(String orgName) {
        this.orgName = orgName;
        return this;
    }

    public BaseOrgVo setOrgFullName(String orgFullName) {
        this.orgFullName = orgFullName;
        return this;
    }

    public BaseOrgVo setEnabled(YesNo enabled) {
        this.enabled = enabled;
        return this;
    }

    public BaseOrgVo setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
