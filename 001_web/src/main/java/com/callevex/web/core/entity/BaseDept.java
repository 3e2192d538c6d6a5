/*
 * Represents a department row in base_dept, with audit columns inherited from AuditEntity, and
 * also serves as a tree node through ITreeNode, keyed by deptId with deptPid as the parent link.
 * The validated fields orgId, deptCode and deptName must be non-blank when Bean Validation runs.
 * deptParentCode, orgCode and children are excluded from mapping and carry extra data alongside
 * the row. toProcessDept copies the fields the workflow side needs into a ProcessDept, and the
 * nested Fields class holds each property name as a string constant.
 */
package com.callevex.web.core.entity;

import cn.hutool.core.util.StrUtil;

import com.callevex.web.common.process.pojo.ProcessDept;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.interfaces.ITreeNode;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

import jakarta.validation.constraints.NotBlank;

/**
 * 部门表
 */
@Schema(name = "部门", title = "")
@Table("base_dept")
public class BaseDept extends AuditEntity implements ITreeNode<BaseDept, String> {

    @Schema(name = "部门ID", title = "")
    @Id
    private String deptId;

    @Schema(name = "机构ID", title = "")
    @NotBlank(message = "组织机构不能为空")
    private String orgId;

    /**
     * Parent department id, returned by pid(); this class gives a null or blank value no special
     * treatment.
     */
    @Schema(name = "上级部门D", title = "")
    private String deptPid;

    @Schema(name = "部门编码", title = "")
    @NotBlank(message = "部门编码不能为空")
    private String deptCode;

    @Schema(name = "部门名称", title = "")
    @NotBlank(message = "部门名称不能为空")
    private String deptName;

    @Schema(name = "部门全称", title = "")
    private String deptFullName;

    @Schema(name = "部门主管ID", title = "")
    private String managerId;

    @Schema(name = "是否虚拟部门", title = "")
    private String virtual;

    @Schema(name = "启用状态", title = "")
    private String enabled;

    @Schema(name = "顺序号", title = "")
    private Integer orderNo;

    @Schema(name = "备注", title = "")
    private String rmk;

    /**
     * Marked ignore, so MyBatis-Flex neither reads nor writes this field as a column of base_dept;
     * it holds a value only when code sets it.
     */
    @Column(ignore = true)
    private String deptParentCode;

    @Column(ignore = true)
    private String orgCode;

    /**
     * Starts as an empty list so a new node can receive children at once; setChildren can still
     * replace it with null.
     */
    @Column(ignore = true)
    private List<BaseDept> children = new ArrayList<>();

    /**
     * id() and pid() expose deptId and deptPid as the node key and parent key that ITreeNode
     * requires.
     */
    @Override
    public String id() {
        return getDeptId();
    }

    @Override
    public String pid() {
        return getDeptPid();
    }

    @Override
    public List<BaseDept> getChildren() {
        // Recreates the list when setChildren(null) has cleared it, so callers can always add to
        // the returned list without a null check.
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    /**
     * 转换为工作流使用的部门表
     *
     * @return 机构部门
     */
    public ProcessDept toProcessDept() {
        // orderNo is turned into text with String.valueOf: 3 becomes "3", and a null orderNo
        // becomes "null" rather than null. managerId holds comma-separated user ids, each added
        // as one manager.
        ProcessDept processDept = new ProcessDept()
                .setOrgId(this.orgId)
                .setDeptId(this.deptId)
                .setDeptPid(this.deptPid)
                .setDeptName(this.deptName)
                .setOrderNo(String.valueOf(orderNo));
        // Ids are added in the order they appear: for "u1,u2", addManager receives "u1" and then
        // "u2".
        StrUtil.split(managerId, ",").forEach(processDept::addManager);
        return processDept;
    }

    public BaseDept setDeptId(String deptId) {
        this.deptId = deptId;
        return this;
    }

    public BaseDept setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public BaseDept setDeptPid(String deptPid) {
        this.deptPid = deptPid;
        return this;
    }

    public BaseDept setDeptCode(String deptCode) {
        this.deptCode = deptCode;
        return this;
    }

    public BaseDept setDeptName(String deptName) {
        this.deptName = deptName;
        return this;
    }

    public BaseDept setDeptFullName(String deptFullName) {
        this.deptFullName = deptFullName;
        return this;
    }

    public BaseDept setManagerId(String managerId) {
        this.managerId = managerId;
        return this;
    }

    public BaseDept setVirtual(String virtual) {
        this.virtual = virtual;
        return this;
    }

    public BaseDept setEnabled(String enabled) {
        this.enabled = enabled;
        return this;
    }

    public BaseDept setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public BaseDept setRmk(String rmk) {
        this.rmk = rmk;
        return this;
    }

    public BaseDept setDeptParentCode(String deptParentCode) {
        this.deptParentCode = deptParentCode;
        return this;
    }

    public BaseDept setOrgCode(String orgCode) {
        this.orgCode = orgCode;
        return this;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this node's
     * children.
     */
    public BaseDept setChildren(List<BaseDept> children) {
        this.children = children;
        return this;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getDeptPid() {
        return deptPid;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptFullName() {
        return deptFullName;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getVirtual() {
        return virtual;
    }

    public String getEnabled() {
        return enabled;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public String getRmk() {
        return rmk;
    }

    public String getDeptParentCode() {
        return deptParentCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    /**
     * Each constant's value spells out the matching Java field name exactly, including children
     * and the two other unmapped fields; renaming a field without updating its constant leaves
     * them out of step.
     */
    public static final class Fields {

        public static final String deptId = "deptId";
        public static final String orgId = "orgId";
        public static final String deptPid = "deptPid";
        public static final String deptCode = "deptCode";
        public static final String deptName = "deptName";
        public static final String deptFullName = "deptFullName";
        public static final String managerId = "managerId";
        public static final String virtual = "virtual";
        public static final String enabled = "enabled";
        public static final String orderNo = "orderNo";
        public static final String rmk = "rmk";
        public static final String deptParentCode = "deptParentCode";
        public static final String orgCode = "orgCode";
        public static final String children = "children";
    }
}
