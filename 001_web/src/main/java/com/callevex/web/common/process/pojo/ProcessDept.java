/*
 * Holds one department of an org with its manager ids; the getter and addManager keep callers from
 * ever seeing a null managers list.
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
 * @className: ProcessDept
 * @description: 流程部门，一级部门，挂靠在单位下
 */
@Getter
@Setter
@Accessors(chain = true)
public class ProcessDept {

    /** 部门id */
    private String deptId;

    /** 部门父id */
    private String deptPid;

    /** 单位id */
    private String orgId;

    /** 部门名称 */
    private String deptName;

    /** 部门主管id */
    private List<String> managers = new ArrayList<>();

    /** 部门序号 */
    private String orderNo;

    public ProcessDept addManager(String managerId){
        if(managers == null){
            managers = new ArrayList<>();
        }
        // Blank ids are dropped, but duplicates are not checked, so the same id can be added
        // twice.
        if(StrUtil.isBlank(managerId)){
            return this;
        }
        managers.add(managerId);
        return this;
    }

    public List<String> getManagers(){
        // A null or empty list gives a new list, so adding to the result does not change this
        // object.
        return CollUtil.isNotEmpty(managers) ? managers : new ArrayList<>();
    }
}
