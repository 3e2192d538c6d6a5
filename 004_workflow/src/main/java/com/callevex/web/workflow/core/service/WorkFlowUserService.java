/*
 * Keeps in-memory copies of the users, orgs, departments, roles and posts supplied by an
 * IProcessSelectorProvider bean, each map keyed by record id in the provider's order. refreshUser
 * fetches all five lists and swaps in new maps, clearAllCache swaps in empty ones, and the getters
 * read whichever maps are current. Lookups return empty results until refreshUser has run while a
 * provider bean exists.
 */
package com.callevex.web.workflow.core.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.callevex.web.common.process.interfaces.IProcessSelectorProvider;
import com.callevex.web.common.process.pojo.ProcessDept;
import com.callevex.web.common.process.pojo.ProcessOrg;
import com.callevex.web.common.process.pojo.ProcessPosition;
import com.callevex.web.common.process.pojo.ProcessRole;
import com.callevex.web.common.process.pojo.ProcessUser;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 工作流用户相关的附加服务
 */
@Service
public class WorkFlowUserService {

    private static final Logger log = LoggerFactory.getLogger(WorkFlowUserService.class);

    /**
     * Each volatile field is only ever reassigned to a whole map and never changed after that, so
     * a reader sees one complete map. The five fields are swapped one at a time, so for a moment
     * they can come from different refreshes.
     */
    private volatile LinkedHashMap<String, ProcessUser> userCache = new LinkedHashMap<>();
    private volatile LinkedHashMap<String, ProcessOrg> orgCache = new LinkedHashMap<>();
    private volatile LinkedHashMap<String, ProcessDept> deptCache = new LinkedHashMap<>();
    private volatile LinkedHashMap<String, ProcessRole> roleCache = new LinkedHashMap<>();
    private volatile LinkedHashMap<String, ProcessPosition> postCache = new LinkedHashMap<>();

    public void refreshUser() {
        log.info("工作流引擎加载工作流用户信息");
        IProcessSelectorProvider flowIdentityApi = null;
        try {
            // A failed bean lookup is caught and logged, so refreshUser returns normally with the
            // caches unchanged.
            flowIdentityApi = SpringUtil.getBean(IProcessSelectorProvider.class);
        } catch (Exception e) {
            log.warn("未找到 WorkFlowUserApi 的实现类,不能加载工作流用户信息,无法提供工作流的人员相关接口");
        }
        if (flowIdentityApi != null) {
            // The caches are replaced only after the API is found, so a missing bean keeps the old
            // data rather than leaving them empty. They are filled aside and then swapped in, so
            // readers never see them empty or half filled.
            LinkedHashMap<String, ProcessUser> users = new LinkedHashMap<>();
            LinkedHashMap<String, ProcessOrg> orgs = new LinkedHashMap<>();
            LinkedHashMap<String, ProcessDept> depts = new LinkedHashMap<>();
            LinkedHashMap<String, ProcessRole> roles = new LinkedHashMap<>();
            LinkedHashMap<String, ProcessPosition> posts = new LinkedHashMap<>();
            // Ids A, B, A give map order A, B holding the second A, since putting to an existing
            // key keeps its place.
            CollUtil.forEach(flowIdentityApi.userList(), (user, index) -> {
                users.put(user.getUserId(), user);
            });
            CollUtil.forEach(flowIdentityApi.orgList(), (org, index) -> {
                orgs.put(org.getOrgId(), org);
            });
            CollUtil.forEach(flowIdentityApi.deptList(), (dept, index) -> {
                depts.put(dept.getDeptId(), dept);
            });
            CollUtil.forEach(flowIdentityApi.roleList(), (role, index) -> {
                roles.put(role.getRoleId(), role);
            });
            CollUtil.forEach(flowIdentityApi.postList(), (post, index) -> {
                posts.put(post.getPostId(), post);
            });
            userCache = users;
            orgCache = orgs;
            deptCache = depts;
            roleCache = roles;
            postCache = posts;
        }
    }

    /**
     * Replaces rather than clears the maps, so results already handed out stay intact; getters
     * then return empty.
     */
    public void clearAllCache() {
        userCache = new LinkedHashMap<>();
        orgCache = new LinkedHashMap<>();
        deptCache = new LinkedHashMap<>();
        roleCache = new LinkedHashMap<>();
        postCache = new LinkedHashMap<>();
    }

    /**
     * Returns a view of the current cache; a later refresh swaps in new maps, so callers keep what
     * they already hold.
     */
    public Collection<ProcessOrg> getOrgList() {
        return orgCache.values();
    }

    /**
     * Keeps only departments of the given org, sorted ascending by orderNo into a new list;
     * orderNo 3 and 1 come back as 1, 3. A null orgId throws.
     */
    public List<ProcessDept> getDeptList(String orgId) {
        return deptCache.values().stream()
                .filter(dept -> orgId.equals(dept.getOrgId()))
                .sorted(Comparator.comparing(ProcessDept::getOrderNo))
                .collect(Collectors.toList());
    }

}
