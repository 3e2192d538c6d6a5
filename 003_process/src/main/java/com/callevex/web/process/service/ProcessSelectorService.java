/*
 * Keeps an in-memory copy of users, organizations, departments, roles and positions taken from an
 * IProcessSelectorProvider bean, and answers the workflow's people-selection queries from that
 * copy. refreshUser fills the five maps and then rebuilds three trees from them: organizations,
 * departments, and a combined tree whose ids carry the ORG_/DEPT_ prefixes. The user-id lookups
 * walk these trees so that a unit also covers its sub-units, which means refreshUser has to run
 * before any lookup returns data. The remaining methods build SelectOption lists from Spring beans
 * of the listener, assignee and condition interfaces, and from flows, forms and model fields read
 * through the ac services.
 */
package com.callevex.web.process.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.lang.tree.TreeNode;
import cn.hutool.core.lang.tree.TreeUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.ac.entity.AcForm;
import com.callevex.web.ac.entity.AcModel;
import com.callevex.web.ac.service.AcFlowService;
import com.callevex.web.ac.service.AcFormService;
import com.callevex.web.ac.service.AcModelService;
import com.callevex.web.common.process.interfaces.IProcessSelectorProvider;
import com.callevex.web.common.process.pojo.ProcessDept;
import com.callevex.web.common.process.pojo.ProcessOrg;
import com.callevex.web.common.process.pojo.ProcessPosition;
import com.callevex.web.common.process.pojo.ProcessRole;
import com.callevex.web.common.process.pojo.ProcessUser;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.pojo.SelectOption;
import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.interfaces.IProcessAssigneeProvider;
import com.callevex.web.process.interfaces.IProcessConditionProvider;
import com.callevex.web.process.interfaces.IProcessListener;
import com.callevex.web.process.util.ProcessRuntimeUtil;
import com.mybatisflex.core.query.QueryWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 流程选人服务
 */
@Service
public class ProcessSelectorService {

    private static final Logger log = LoggerFactory.getLogger(ProcessSelectorService.class);

    // 组织+部门合并树的节点id前缀: ORG_ 代表机构节点, DEPT_ 代表部门节点, 分开两个前缀避免id重复
    public static final String ORG_PREFIX = "ORG_";
    public static final String DEPT_PREFIX = "DEPT_";

    /**
     * Keyed by user id in the provider's list order. When two entries share an id, the later one
     * replaces the earlier. The field is volatile and only ever swapped as a whole map, so readers
     * see either the old map or the new one.
     */
    private volatile LinkedHashMap<String, ProcessUser> userCache = new LinkedHashMap<>();

    private volatile LinkedHashMap<String, ProcessOrg> orgCache = new LinkedHashMap<>();

    private volatile LinkedHashMap<String, ProcessDept> deptCache = new LinkedHashMap<>();

    private volatile LinkedHashMap<String, ProcessRole> roleCache = new LinkedHashMap<>();

    private volatile LinkedHashMap<String, ProcessPosition> postCache = new LinkedHashMap<>();

    /**
     * Organization tree rooted at "0" with unprefixed org ids. getChildOrgIds reads it, and so do
     * the org-based user lookups that call it.
     */
    private volatile Tree<String> orgTree = new Tree<>();

    private volatile Tree<String> deptTree = new Tree<>();

    /**
     * Combined organization and department tree rooted at "0". Its node ids are "ORG_x" or
     * "DEPT_x", and these are the values getUserList expects as orgDeptId.
     */
    private volatile Tree<String> orgDeptTree = new Tree<>();

    @Autowired
    AcFormService acFormService;
    @Autowired
    AcModelService acModelService;
    @Autowired
    AcFlowService acFlowService;

    /**
     * 刷新用户信息
     */
    public void refreshUser() {
        log.info("工作流引擎加载工作流用户信息");
        // SpringUtil.getBean throws when no bean of this type is registered. The catch below
        // leaves this variable null, so the method still reaches buildTrees without touching the
        // caches.
        IProcessSelectorProvider flowIdentityApi = null;
        try {
            flowIdentityApi = SpringUtil.getBean(IProcessSelectorProvider.class);
        } catch (Exception e) {
            log.warn("未找到 IProcessSelectorProvider 的实现类,不能加载工作流用户信息,无法提供工作流的人员相关接口");
        }

        if (flowIdentityApi != null) {
            // Caches are replaced only once a provider exists, so a missing provider keeps the
            // previously loaded data instead of emptying it. They are filled aside and then swapped
            // in, so readers never see them empty or half filled.
            LinkedHashMap<String, ProcessUser> users = new LinkedHashMap<>();
            LinkedHashMap<String, ProcessOrg> orgs = new LinkedHashMap<>();
            LinkedHashMap<String, ProcessDept> depts = new LinkedHashMap<>();
            LinkedHashMap<String, ProcessRole> roles = new LinkedHashMap<>();
            LinkedHashMap<String, ProcessPosition> posts = new LinkedHashMap<>();
            CollUtil.forEach(flowIdentityApi.userList(), (user, index) -> users.put(user.getUserId(), user));
            CollUtil.forEach(flowIdentityApi.orgList(), (org, index) -> orgs.put(org.getOrgId(), org));
            CollUtil.forEach(flowIdentityApi.deptList(), (dept, index) -> depts.put(dept.getDeptId(), dept));
            CollUtil.forEach(flowIdentityApi.roleList(), (role, index) -> roles.put(role.getRoleId(), role));
            CollUtil.forEach(flowIdentityApi.postList(), (post, index) -> posts.put(post.getPostId(), post));
            userCache = users;
            orgCache = orgs;
            deptCache = depts;
            roleCache = roles;
            postCache = posts;
        }
        // Runs even when no provider was found, so the trees are rebuilt from whatever the caches
        // hold at that moment.
        buildTrees();
    }

    /**
     * Swaps in empty maps. The three trees are not rebuilt here, so getChildOrgIds,
     * getChildDeptIds and orgDeptTree keep their last state until the next refreshUser.
     */
    public void clearAllCache() {
        userCache = new LinkedHashMap<>();
        orgCache = new LinkedHashMap<>();
        deptCache = new LinkedHashMap<>();
        roleCache = new LinkedHashMap<>();
        postCache = new LinkedHashMap<>();
    }

    /**
     * orderNo holds an integer column as text ("null" when unset): lists and trees sort by its
     * number, unset last.
     */
    private static Integer orderOf(String orderNo) {
        // Text that does not parse gives the default. For example, orders "3", "null" and "1"
        // become 3, MAX_VALUE and 1, so they sort as 1, 3, then the unset one.
        return Convert.toInt(orderNo, Integer.MAX_VALUE);
    }

    /**
     * 获取组织列表
     */
    public List<ProcessOrg> getOrgList() {
        // sorted on an ordered stream is stable, so entries with the same order number keep the
        // cache's insertion order.
        return orgCache.values().stream().sorted(Comparator.comparing(item -> orderOf(item.getOrderNo()))).collect(Collectors.toList());
    }

    /**
     * 获取部门列表
     * @param orgId 机构id
     */
    public List<ProcessDept> getDeptList(String orgId) {
        Stream<ProcessDept> stream = deptCache.values().stream();
        // A blank orgId applies no filter and returns every department. getRoleList and
        // getPositionList follow the same rule.
        if (StrUtil.isNotBlank(orgId)) {
            stream = stream.filter(dept -> orgId.equals(dept.getOrgId()));
        }

        return stream.sorted(Comparator.comparing(item -> orderOf(item.getOrderNo()))).collect(Collectors.toList());
    }


    /**
     * 获取角色列表
     * @param orgId 机构id
     */
    public List<ProcessRole> getRoleList(String orgId) {
        Stream<ProcessRole> stream = roleCache.values().stream();
        if (StrUtil.isNotBlank(orgId)) {
            stream = stream.filter(role -> orgId.equals(role.getOrgId()));
        }

        return stream.sorted(Comparator.comparing(item -> orderOf(item.getOrderNo()))).collect(Collectors.toList());
    }


    /**
     * 获取岗位列表
     * @param orgId 机构id
     */
    public List<ProcessPosition> getPositionList(String orgId) {
        Stream<ProcessPosition> stream = postCache.values().stream();
        if (StrUtil.isNotBlank(orgId)) {
            stream = stream.filter(post -> orgId.equals(post.getOrgId()));
        }

        return stream.sorted(Comparator.comparing(item -> orderOf(item.getOrderNo()))).collect(Collectors.toList());
    }


    /**
     * 构建树形结构列表
     */
    private void buildTrees()  {
        // 组织机构树
        List<TreeNode<String>> orgNodes = orgCache.values().stream()
                .map(org -> new TreeNode<>(org.getOrgId(), org.getOrgPid(), org.getOrgName(), orderOf(org.getOrderNo())))
                .collect(Collectors.toList());
        // buildSingle returns the node "0" with every entry whose parent chain reaches "0" beneath
        // it. The weight taken from orderOf sets the order of siblings. Entries whose parent never
        // leads to "0" are not part of the result.
        orgTree = TreeUtil.buildSingle(orgNodes, "0");

        // 部门树
        List<TreeNode<String>> deptNodes = deptCache.values().stream()
                .map(dept -> new TreeNode<>(dept.getDeptId(), dept.getDeptPid(), dept.getDeptName(), orderOf(dept.getOrderNo())))
                .collect(Collectors.toList());
        deptTree = TreeUtil.buildSingle(deptNodes, "0");

        // 组织+部门树

        // 机构节点
        List<TreeNode<String>> orgs = orgCache.values().stream()
                .map(org -> {
                    // A blank or "0" parent makes the org top level. Otherwise the parent id gets
                    // the same prefix, so org "5" with parent "1" becomes node "ORG_5" under
                    // "ORG_1".
                    String pid = (StrUtil.isBlank(org.getOrgPid()) || org.getOrgPid().equals("0")) ? "0" : ORG_PREFIX + org.getOrgPid();
                    return new TreeNode<>(ORG_PREFIX + org.getOrgId(), pid, org.getOrgName(), orderOf(org.getOrderNo()));
                })
                .collect(Collectors.toList());

        // 部门节点, 顶级部门挂在所属机构下
        List<TreeNode<String>> depts = deptCache.values().stream()
                .map(dept -> {
                    // A department with a blank or "0" parent hangs under its own organization.
                    // For example, dept "7" in org "5" with parent "0" becomes "DEPT_7" under
                    // "ORG_5", and dept "8" with parent "7" becomes "DEPT_8" under "DEPT_7".
                    String pid = (StrUtil.isBlank(dept.getDeptPid()) || dept.getDeptPid().equals("0"))
                            ? ORG_PREFIX + dept.getOrgId() : DEPT_PREFIX + dept.getDeptPid();
                    return new TreeNode<>(DEPT_PREFIX + dept.getDeptId(), pid, dept.getDeptName(), orderOf(dept.getOrderNo()));
                })
                .collect(Collectors.toList());
        // Both kinds of node go into one list so a single buildSingle call can link departments to
        // the ORG_ parents built above.
        orgs.addAll(depts);

        orgDeptTree = TreeUtil.buildSingle(orgs, "0");
    }

    /**
     * 获取组织和部门合并后的树
     */
    public Tree<String> orgDeptTree() {
        // Returns the shared tree instance that the last buildTrees produced, not a copy made per
        // call.
        return orgDeptTree;
    }

    /**
     * 获取人员列表
     *
     * @param orgDeptId   部门或机构树的id, 如果为空,则获取全部
     * @param includesIds 用户id列表, 多个用","分割, 如果为空则不按用户id过滤
     */
    public List<ProcessUser> getUserList(String orgDeptId, String includesIds) {
        Stream<ProcessUser> stream = userCache.values().stream();
        String id = "";
        // The prefix picks the tree. "ORG_5" is stripped to "5", and the users in org 5 or any of
        // its sub-orgs are kept. An id missing from the tree gives an empty id list, and then no
        // unit filter is applied. A blank or unprefixed orgDeptId skips unit filtering altogether.
        if (StrUtil.startWith(orgDeptId, ORG_PREFIX)) {
            id = StrUtil.removePrefix(orgDeptId, ORG_PREFIX);
            List<String> orgIds = getChildOrgIds(id);
            if (CollUtil.isNotEmpty(orgIds)) {
                stream = stream.filter(user -> orgIds.contains(user.getOrgId()));
            }
        } else if (StrUtil.startWith(orgDeptId, DEPT_PREFIX)) {
            id = StrUtil.removePrefix(orgDeptId, DEPT_PREFIX);
            List<String> deptIds = getChildDeptIds(id);
            if (CollUtil.isNotEmpty(deptIds)) {
                stream = stream.filter(user -> deptIds.contains(user.getDeptId()));
            }
        }
        if (StrUtil.isNotBlank(includesIds)) {
            // Splits on commas, trims each part and drops empty parts, so "a, b,,c" gives [a, b,
            // c].
            List<String> userIds = StrUtil.splitTrim(includesIds, ",");
            if (CollUtil.isNotEmpty(userIds)) {
                stream = stream.filter(user -> userIds.contains(user.getUserId()));
            }
        }

        return stream.sorted(Comparator.comparing(item -> orderOf(item.getOrderNo()))).collect(Collectors.toList());
    }

    /**
     * 获取下级组织的id列表, 包含自身
     *
     * @param orgId 机构id
     */
    public List<String> getChildOrgIds(String orgId) {
        // Expects a plain org id, without the ORG_ prefix, because orgTree holds unprefixed ids.
        return getChildNodeIds(orgTree, orgId);
    }

    /**
     * 获取下级部门的id列表, 包含自身
     *
     * @param deptId 部门id
     */
    public List<String> getChildDeptIds(String deptId) {
        return getChildNodeIds(deptTree, deptId);
    }

    /**
     * 获取当前机构或部门下的所有子节点id
     *
     * @param tree   树节点
     * @param rootId 查询的根节点
     */
    public List<String> getChildNodeIds(Tree<String> tree, String rootId) {
        List<String> resultIds = new ArrayList<>();
        // A blank rootId starts from "0", which walks the whole tree. The starting node's own id
        // is always added first.
        getChildNodeIds(tree, StrUtil.isBlank(rootId) ? "0" : rootId, resultIds);
        // Removes repeats while keeping the first-seen, depth-first order.
        return resultIds.stream().distinct().collect(Collectors.toList());
    }

    private void getChildNodeIds(Tree<String> tree, String rootId, List<String> resultIds) {
        // An unknown id adds nothing. Otherwise the walk is depth-first: each node is added before
        // its children are visited, so the result includes the start node and every descendant.
        Tree<String> currentNode = tree.getNode(rootId);
        if (currentNode == null) {
            return;
        }

        resultIds.add(currentNode.getId());

        CollUtil.forEach(currentNode.getChildren(), (child, index) -> getChildNodeIds(tree, child.getId(), resultIds));
    }


    /**
     * 获取可用的监听器列表
     */
    public List<SelectOption> getListenerList() {
        List<SelectOption> options = new ArrayList<>();
        // One option per listener bean. The value is the bean's class name, the label is
        // "SimpleName(beanName)", and the filter text joins both for searching. Bean "audit" of
        // class a.b.AuditListener gives value "a.b.AuditListener" and label
        // "AuditListener(audit)".
        SpringUtil.getBeansOfType(IProcessListener.class).forEach((name, listener) -> {
            options.add(SelectOption.of(listener.getClass().getName(), listener.getClass().getSimpleName() + "(" + name + ")")
                    .setFilter(listener.getClass().getSimpleName() + name)
            );
        });
        return options;
    }

    /**
     * 备选候选人接口列表
     */
    public List<SelectOption> getAssigneeProviderList() {
        List<SelectOption> options = new ArrayList<>();
        // Same option shape as getListenerList, built from IProcessAssigneeProvider beans.
        SpringUtil.getBeansOfType(IProcessAssigneeProvider.class).forEach((name, provider) -> {
            options.add(SelectOption.of(provider.getClass().getName(), provider.getClass().getSimpleName() + "(" + name + ")")
                    .setFilter(provider.getClass().getSimpleName() + name)
            );
        });
        return options;
    }

    /**
     * 条件设置接口列表
     */
    public List<SelectOption> getConditionProviderList() {
        List<SelectOption> options = new ArrayList<>();
        // Same option shape as getListenerList, built from IProcessConditionProvider beans.
        SpringUtil.getBeansOfType(IProcessConditionProvider.class).forEach((name, provider) -> {
            options.add(SelectOption.of(provider.getClass().getName(), provider.getClass().getSimpleName() + "(" + name + ")")
                    .setFilter(provider.getClass().getSimpleName() + name)
            );
        });
        return options;
    }

    /**
     * 获取流程列表
     */
    public List<SelectOption> flowSelector() {
        // Loads every flow ordered by name ascending. Each option's value is the flow code and its
        // label is the flow name.
        List<AcFlow> flowList = acFlowService.list(QueryWrapper.create()
                .orderBy(AcFlow::getFlowName, true));
        return flowList.stream().map(flow -> SelectOption.of(flow.getFlowCode(), flow.getFlowName()).setFilter(flow.getFlowCode() + flow.getFlowName()))
                .collect(Collectors.toList());
    }

    /**
     * 获取表单列表
     */
    public List<SelectOption> formSelector() {
        // Forms are ordered by code, and each label shows the name with its code, for example
        // "Leave [leave_form]".
        List<AcForm> formList = acFormService.list(QueryWrapper.create()
                .orderBy(AcForm::getFormCode, true));
        return formList.stream().map(form -> SelectOption
                .of(form.getFormCode(), form.getFormName() + " [" + form.getFormCode() + "]")
                .setFilter(form.getFormCode() + form.getFormName())
        ).collect(Collectors.toList());
    }


    /**
     * 根据表单获取表单的字段列表
     *
     * @param formCode 表单编码
     */
    public List<SelectOption> formFieldsSelector(String formCode) {
        // A blank code, an unknown form, a form without a model code, and a missing model all end
        // in an empty list.
        if (StrUtil.isBlank(formCode)) {
            return new ArrayList<>();
        }
        AcForm acForm = acFormService.findByCode(formCode);
        if (acForm != null && StrUtil.isNotBlank(acForm.getModelCode())) {
            AcModel acModel = acModelService.findByCode(acForm.getModelCode());
            if (acModel != null) {
                // Embedded fields (embed = Y) are left out. Each option also carries fieldType and
                // isPk so the caller can tell field kinds apart.
                return acModel.getFields().stream().filter(field -> field.getEmbed() != YesNo.Y)
                        .map(field -> SelectOption.of(field.getFieldCode(), field.getFieldName())
                                .setFilter(field.getFieldCode() + field.getFieldName())
                                .set("fieldType", field.getFieldType())
                                .set("isPk", field.getIsPk())
                        ).collect(Collectors.toList());
            }
        }
        return new ArrayList<>();
    }


    /**
     * 获取机构中的用户id
     *
     * @param orgIds 机构列表
     */
    public List<String> getOrgUserIds(List<String> orgIds) {
        if (CollUtil.isEmpty(orgIds)) {
            return Collections.emptyList();
        }
        // 获取所有子组织 id
        Set<String> allOrgIds = orgIds.stream()
                .flatMap(id -> getChildOrgIds(id).stream())
                .collect(Collectors.toSet());

        // The result follows userCache order, not the order of the input ids.
        return userCache.values().stream()
                .filter(user -> allOrgIds.contains(user.getOrgId()))
                .map(ProcessUser::getUserId)
                .collect(Collectors.toList());
    }


    /**
     * 获取部门中的用户id
     *
     * @param deptIds 部门id列表
     */
    public List<String> getDeptUserIds(List<String> deptIds) {
        if (CollUtil.isEmpty(deptIds)) {
            return Collections.emptyList();
        }
        // 使用 Stream 获取所有子部门 ID 并转为 Set
        Set<String> allDeptIds = deptIds.stream()
                .flatMap(id -> getChildDeptIds(id).stream())
                .collect(Collectors.toSet());

        return userCache.values().stream()
                .filter(user -> allDeptIds.contains(user.getDeptId()))
                .map(ProcessUser::getUserId)
                .collect(Collectors.toList());
    }

    /**
     * 根据角色获取用户id
     *
     * @param roleIds 角色id列表
     */
    public List<String> getRoleUserIds(List<String> roleIds) {
        if (CollUtil.isEmpty(roleIds)) {
            return Collections.emptyList();
        }
        // Collects the member ids of the matching roles, and a user who holds several of them
        // appears once.
        List<String> userIds = roleCache.values().stream()
                .filter(role -> roleIds.contains(role.getRoleId()))
                .flatMap(role -> role.getUserIds().stream())
                .distinct()
                .collect(Collectors.toList());

        // Keeps only ids that exist in userCache, so members the provider did not list as users
        // are dropped.
        return userIds.stream().filter(id -> userCache.containsKey(id)).collect(Collectors.toList());
    }

    /**
     * 根据岗位获取用户id
     *
     * @param positionIds 岗位id列表
     */
    public List<String> getPositionUserIds(List<String> positionIds) {
        if (CollUtil.isEmpty(positionIds)) {
            return Collections.emptyList();
        }
        // Same steps as getRoleUserIds, using positions and their member ids.
        List<String> userIds = postCache.values().stream()
                .filter(post -> positionIds.contains(post.getPostId()))
                .flatMap(post -> post.getUserIds().stream())
                .distinct()
                .collect(Collectors.toList());

        return userIds.stream().filter(id -> userCache.containsKey(id)).collect(Collectors.toList());
    }

    /**
     * 获取用户领导的id列表
     *
     * @param userIds 用户id列表
     */
    public List<String> getLeaderUserIds(List<String> userIds) {
        if (CollUtil.isEmpty(userIds)) {
            return Collections.emptyList();
        }
        // Leaders of all given users are merged without repeats. The next step then keeps only
        // leaders who are known users.
        List<String> leaderIds = userCache.values().stream()
                .filter(user -> userIds.contains(user.getUserId()))
                .flatMap(user -> user.getLeaders().stream())
                .distinct()
                .collect(Collectors.toList());

        return leaderIds.stream().filter(id -> userCache.containsKey(id)).collect(Collectors.toList());
    }

    /**
     * 获取用户部门的负责人
     *
     * @param userIds 用户id列表
     */
    public List<String> getUserDeptManagerUserIds(List<String> userIds) {
        if (CollUtil.isEmpty(userIds)) {
            return Collections.emptyList();
        }

        // 找到所有这些用户所属的部门 ID
        List<String> deptIds = userCache.values().stream()
                .filter(user -> userIds.contains(user.getUserId()))
                .map(ProcessUser::getDeptId)
                .distinct()
                .collect(Collectors.toList());

        // 根据部门 ID 获取所有部门负责人用户 ID
        List<String> managerIds = deptCache.values().stream()
                .filter(dept -> deptIds.contains(dept.getDeptId()))
                .flatMap(dept -> dept.getManagers().stream())
                .distinct()
                .collect(Collectors.toList());
        return managerIds;
    }

    /**
     * 获取用户对象
     *
     * @param userId 用户 id
     */
    public ProcessUser getUser(String userId) {
        // Returns null for an id not in the cache.
        return userCache.get(userId);
    }

    /**
     * 根据用户id获取用户名称
     *
     * @param userId 用户id
     */
    public String getUserName(String userId) {
        // Null for an unknown user. The name is returned as stored, even if it is null.
        return userCache.containsKey(userId) ? userCache.get(userId).getUserName() : null;
    }

    /**
     * 根据用户id列表获取用户名称列表
     *
     * @param userIds 用户id列表
     */
    public List<String> getUserNames(List<String> userIds) {
        if (CollUtil.isEmpty(userIds)) {
            return new ArrayList<>();
        }
        // Follows cache order and drops unknown ids. Repeating an id in the input does not repeat
        // its name in the output.
        return userCache.values().stream()
                .filter(user -> userIds.contains(user.getUserId()))
                .map(ProcessUser::getUserName)
                .collect(Collectors.toList());
    }

    /**
     * 用户所属的机构
     *
     * @param userId 用户id
     */
    public String getUserOrgName(String userId) {
        if (userCache.containsKey(userId)) {
            ProcessUser user = userCache.get(userId);
            // Null when the user is unknown or the user's org is not cached. getUserDeptName
            // follows the same rule for departments.
            return orgCache.containsKey(user.getOrgId()) ? orgCache.get(user.getOrgId()).getOrgName() : null;
        }
        return null;
    }

    /**
     * 用户所属的部门
     *
     * @param userId 用户id
     */
    public String getUserDeptName(String userId) {
        if (userCache.containsKey(userId)) {
            ProcessUser user = userCache.get(userId);
            return deptCache.containsKey(user.getDeptId()) ? deptCache.get(user.getDeptId()).getDeptName() : null;
        }
        return null;
    }


    /**
     * 获取流程中可用的变量, 包含流程变量和表单字段
     *
     * @param formCode 表单编码
     */
    public List<SelectOption> getProcessUseableVars(String formCode) {
        List<SelectOption> useableVars = new ArrayList<>();
        // Runtime process variables always come first. Form fields are added only when the form's
        // model can be loaded.
        useableVars.addAll(ProcessRuntimeUtil.getProcessVars());

        // 如果存在表单, 则获取表单的字段
        if (StrUtil.isNotBlank(formCode)) {
            AcForm acForm = acFormService.findByCode(formCode);
            if (acForm != null && StrUtil.isNotBlank(acForm.getModelCode())) {
                AcModel acModel = acModelService.findByCode(acForm.getModelCode());
                if (acModel != null) {
                    List<SelectOption > formVars = acModel.getFields().stream().filter(field -> field.getEmbed() != YesNo.Y)
                            .map(field -> SelectOption.of(ProcessConst.VAR_FORM_DATA + "." + field.getFieldCode(), field.getFieldName())
                                    .setFilter(field.getFieldCode() + field.getFieldName())
                                    .set("fieldType", field.getFieldType())
                                    .set("isPk", field.getIsPk())
                            ).collect(Collectors.toList());

                    // A disabled option with an empty value acts as a group header that separates
                    // form fields from the process variables. It is added only when a model was
                    // found.
                    useableVars.add(SelectOption.of("", "表单字段").setDisabled(true));
                    useableVars.addAll(formVars);
                }
            }
        }
        return useableVars;
    }
}
