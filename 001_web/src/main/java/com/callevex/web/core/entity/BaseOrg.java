/*
 * Represents an organization unit stored in base_org, linked to its parent through orgPid, and
 * acts as an ITreeNode so flat lists can be built into a hierarchy through id() and pid().
 * orgParentCode and children are marked ignored, so they travel with the object but map to no
 * column. toProcessOrg copies the fields a process module needs into a ProcessOrg.
 */
package com.callevex.web.core.entity;

import com.callevex.web.common.process.pojo.ProcessOrg;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.interfaces.ITreeNode;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.dromara.core.trans.anno.Trans;

/**
 * 组织机构
 *
 */
@Getter
@Setter
@FieldNameConstants
@Table(value = "base_org")
public class BaseOrg extends AuditEntity implements ITreeNode<BaseOrg, String>, Serializable, Cloneable {

    @Id
    @Schema(name = "主键", title = "")
    private String orgId;

    @Schema(name = "上级机构ID", title = "")
    private String orgPid;

    @Schema(name = "组织机构编码", title = "")
    private String orgCode;

    @Schema(name = "组织机构名称", title = "")
    private String orgName;

    @Schema(name = "组织机构全称", title = "")
    private String orgFullName;

    @Schema(name = "启用状态", title = "")
    @Trans(type = "dictionary", key = "YesNo")
    private YesNo enabled;

    @Schema(name = "顺序号", title = "")
    private Integer orderNo;

    @Schema(name = "备注", title = "")
    private String rmk;

    @Column(ignore = true)
    private String orgParentCode;

    @Column(ignore = true)
    private List<BaseOrg> children = new ArrayList<>();

    /**
     * 获取节点id
     */
    @Override
    public String id() {
        return getOrgId();
    }

    /**
     * 获取父节点id
     */
    @Override
    public String pid() {
        return getOrgPid();
    }


    @Override
    public List<BaseOrg> getChildren() {
        // Replaces a null list, for example after setChildren(null), with a new empty one so tree
        // builders can always add to the result.
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public ProcessOrg toProcessOrg() {
        // orderNo goes through String.valueOf, so a null orderNo becomes the text "null" rather
        // than an empty value.
        return new ProcessOrg()
                .setOrgId(orgId)
                .setOrgPid(orgPid)
                .setOrgName(orgName)
                .setOrderNo(String.valueOf(orderNo));
    }
}
