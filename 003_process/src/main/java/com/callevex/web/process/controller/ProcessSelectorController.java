/*
 * REST endpoints supply selection lists and trees from ProcessSelectorService. The first group
 * returns SelectOption lists exactly as the service builds them. The participant selectors fetch
 * organisations, departments, roles, positions or users and map each to a SelectOption of its id
 * and name. Plain query parameters such as orgId and formCode are optional and arrive as null when
 * omitted.
 */
package com.callevex.web.process.controller;

import cn.hutool.core.lang.tree.Tree;

import com.callevex.web.core.pojo.SelectOption;
import com.callevex.web.process.service.ProcessSelectorService;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/process/selector")
@RestController
@Validated
public class ProcessSelectorController {
    private static final Logger log = LoggerFactory.getLogger(ProcessSelectorController.class);

    @Autowired
    ProcessSelectorService processSelectorService;

    /**
     * 关联流程表单下拉
     */
    @GetMapping("/formSelector")
    public List<SelectOption> formSelector() {
        return processSelectorService.formSelector();
    }

    /**
     * 流程下拉
     */
    @GetMapping("/flowSelector")
    public List<SelectOption> flowSelector() {
        return processSelectorService.flowSelector();
    }

    /**
     * 关联流程表单字段下拉
     */
    @GetMapping("/formFieldsSelector")
    public List<SelectOption> formFieldsSelector(String formCode) {
        // formCode is passed through unchanged and may be null.
        return processSelectorService.formFieldsSelector(formCode);
    }

    /**
     * 监听器下拉
     */
    @GetMapping("/listenerSelector")
    public List<SelectOption> listenerSelector() {
        return processSelectorService.getListenerList();
    }

    /**
     * 参与者提供下拉
     */
    @GetMapping("/assigneeProviderSelector")
    public List<SelectOption> assigneeProviderSelector() {
        return processSelectorService.getAssigneeProviderList();
    }

    /**
     * 条件提供下拉
     */
    @GetMapping("/conditionProviderSelector")
    public List<SelectOption> conditionProviderSelector() {
        return processSelectorService.getConditionProviderList();
    }

    // 以下都是参与人选择器
    @GetMapping("/orgSelector")
    public List<SelectOption> orgSelector() {
        // The service's organisation objects are reduced to an id and a display name, and the
        // order of the list is kept.
        return processSelectorService.getOrgList().stream().map(org -> SelectOption.of(org.getOrgId(), org.getOrgName())).collect(Collectors.toList());
    }

    @GetMapping("/deptSelector")
    public List<SelectOption> deptSelector(String orgId) {
        // orgId goes straight to the service, and the departments are mapped to id and name pairs
        // in the same way as organisations.
        return processSelectorService.getDeptList(orgId).stream().map(dept -> SelectOption.of(dept.getDeptId(), dept.getDeptName())).collect(Collectors.toList());
    }

    @GetMapping("/roleSelector")
    public List<SelectOption> roleSelector(String orgId) {
        // Roles and positions follow the same pattern, mapping roleId with roleName and postId
        // with postName.
        return processSelectorService.getRoleList(orgId).stream().map(role -> SelectOption.of(role.getRoleId(), role.getRoleName())).collect(Collectors.toList());
    }

    @GetMapping("/positionSelector")
    public List<SelectOption> positionSelector(String orgId) {
        return processSelectorService.getPositionList(orgId).stream().map(position -> SelectOption.of(position.getPostId(), position.getPostName())).collect(Collectors.toList());
    }


    @GetMapping("/orgDeptTree")
    public List<Tree<String>> orgDeptTree() {
        // Only the root's children are returned, so the root node itself never reaches the client.
        return processSelectorService.orgDeptTree().getChildren();
    }

    @GetMapping("/userSelector")
    public List<SelectOption> userSelector(String orgDeptId, String includesIds) {
        // includesIds is handed to the service as one string and is not parsed here.
        return processSelectorService.getUserList(orgDeptId, includesIds).stream().map(user -> SelectOption.of(user.getUserId(), user.getUserName())).collect(Collectors.toList());
    }

    @GetMapping("/processUseableVars")
    public List<SelectOption> processUseableVars(String formCode) {
        // Returns the service's options for the given form code unchanged.
        return processSelectorService.getProcessUseableVars(formCode);
    }
}
