/*
 * Pages roles by organization subtree and name, and answers admin-role questions through the
 * role-user links. pageRole expands an organization into its subtree through
 * BaseOrgService.getChildIds. The two admin methods read role-user rows through
 * BaseRoleUserService and test each role's type against ADMIN.
 */
package com.callevex.web.core.service;

import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.config.security.SecurityUtil;
import com.callevex.web.core.entity.BaseRole;
import com.callevex.web.core.entity.BaseRoleUser;
import com.callevex.web.core.entity.table.BaseRoleTableDef;
import com.callevex.web.core.entity.table.BaseRoleUserTableDef;
import com.callevex.web.core.entity.table.BaseUserTableDef;
import com.callevex.web.core.enums.RoleType;
import com.callevex.web.core.mapper.BaseRoleMapper;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.DistinctQueryColumn;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseRoleService extends ServiceImpl<BaseRoleMapper, BaseRole> {

    public static final String CACHE_NAME = "BaseRole";

    @Autowired
    BaseOrgService orgService;

    @Resource
    BaseRoleUserService baseRoleUserService;

    /**
     * 角色分页列表
     *
     * @param page     分页对象
     * @param orgId    查询的组织机构ID（列表）
     * @param roleName 角色名称
     * @return 角色分页结果
     */
    public Page<BaseRole> pageRole(PageRequest<BaseRole> page, String orgId, String roleName) {
        // With no orgId the list stays empty, and the IN condition is skipped because it is
        // guarded by CollUtil::isNotEmpty, so roles of every organization are listed.
        List<String> queryOrgIds = new ArrayList<>();
        if (StrUtil.isNotBlank(orgId)) {
            // The chosen organization plus all of its descendants, so roles of sub-organizations
            // are included.
            queryOrgIds = orgService.getChildIds(orgId, true);
        }
        // The name LIKE condition is only added when roleName has text.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .where(BaseRoleTableDef.BASE_ROLE.ORG_ID.in(queryOrgIds, CollUtil::isNotEmpty))
                .and(BaseRoleTableDef.BASE_ROLE.ROLE_NAME.like(roleName, If::hasText))
                .orderBy(BaseRoleTableDef.BASE_ROLE.ORDER_NO.asc());
        return mapper.paginate(page, queryWrapper);
    }

    /**
     * 当前登录用户是否拥有管理员类型的角色
     *
     * @return 拥有则返回true
     */
    public boolean loginUserRoleTypeIsAdmin() {
        String userId = SecurityUtil.getUserId();
        // 未登录时直接返回
        if (StrUtil.isEmpty(userId)) {
            // With no logged-in user id, no query runs and the answer is false.
            return false;
        }
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select(BaseRoleUserTableDef.BASE_ROLE_USER.ROLE_ID)
                .from(BaseRoleUserTableDef.BASE_ROLE_USER)
                .where(BaseRoleUserTableDef.BASE_ROLE_USER.USER_ID.eq(userId));
        // Collects the role ids linked to the current user.
        List<String> roles = baseRoleUserService.list(queryWrapper)
                .stream()
                .map(BaseRoleUser::getRoleId)
                .collect(Collectors.toList());
        if (CollUtil.isEmpty(roles)) {
            // A user without roles cannot hold an admin role, so the role query is skipped.
            return false;
        }
        QueryWrapper roleQueryWrapper = QueryWrapper.create()
                .select(BaseRoleTableDef.BASE_ROLE.ALL_COLUMNS)
                .from(BaseRoleTableDef.BASE_ROLE)
                .where(BaseRoleTableDef.BASE_ROLE.ROLE_ID.in(roles));
        // One role of type ADMIN is enough for true.
        return this.list(roleQueryWrapper).stream().anyMatch(t -> t.getRoleType() == RoleType.ADMIN);
    }

    /**
     * 获取拥有管理员类型角色的用户ID列表（仅限存在的用户）
     *
     * @return 用户ID列表
     */
    public List<String> getUserIdsWhenRoleTypeIsAdmin() {
        // A subquery selecting the ids of all roles of type ADMIN.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select(BaseRoleTableDef.BASE_ROLE.ROLE_ID)
                .from(BaseRoleTableDef.BASE_ROLE)
                .where(BaseRoleTableDef.BASE_ROLE.ROLE_TYPE.eq(RoleType.ADMIN));
        // A subquery selecting all user ids, so links to users who are not in the user table are
        // left out.
        QueryWrapper userIdQueryWrapper = QueryWrapper.create()
                .select(BaseUserTableDef.BASE_USER.USER_ID)
                .from(BaseUserTableDef.BASE_USER);
        // The user id column is selected as DISTINCT, so a user holding several admin roles
        // appears once in the query result.
        DistinctQueryColumn queryColumn = new DistinctQueryColumn(new QueryColumn[]{BaseRoleUserTableDef.BASE_ROLE_USER.USER_ID});
        QueryWrapper roleUserQueryWrapper = QueryWrapper.create()
                .select(queryColumn)
                .from(BaseRoleUserTableDef.BASE_ROLE_USER)
                .where(BaseRoleUserTableDef.BASE_ROLE_USER.ROLE_ID.in(queryWrapper)
                        .and(BaseRoleUserTableDef.BASE_ROLE_USER.USER_ID.in(userIdQueryWrapper)));
        // distinct() is applied again in Java on the mapped user ids before they are collected.
        return baseRoleUserService.list(roleUserQueryWrapper).stream().map(BaseRoleUser::getUserId).distinct().collect(Collectors.toList());
    }

}
