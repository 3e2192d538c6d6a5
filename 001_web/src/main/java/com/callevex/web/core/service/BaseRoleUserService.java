/*
 * Deletes one role-to-user link and lists the user ids linked to a role, both through MyBatis-Flex
 * query wrappers over the role-user table.
 */
package com.callevex.web.core.service;

import com.callevex.web.core.entity.BaseRoleUser;
import com.callevex.web.core.mapper.BaseRoleUserMapper;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.callevex.web.core.entity.table.BaseRoleUserTableDef.BASE_ROLE_USER;

/**
 * 角色用户表 服务层实现
 *
 */
@Service
public class BaseRoleUserService extends ServiceImpl<BaseRoleUserMapper, BaseRoleUser> {
    public static final String CACHE_NAME = "BaseRoleUser";

    /**
     * Evicts every entry in the cache, not just the entries for this role and user pair.
     */
    @CacheEvict(value = CACHE_NAME, allEntries = true)
    @Transactional(rollbackFor = Exception.class)
    public void deleteOne(String roleId, String userId) {
        // If::hasText drops a condition when its argument is null or blank, so a blank roleId
        // matches any role for the given user, and with both blank the query has no filter.
        QueryWrapper wrapper = QueryWrapper.create().where(BASE_ROLE_USER.ROLE_ID.eq(roleId, If::hasText))
                .and(BASE_ROLE_USER.USER_ID.eq(userId, If::hasText));
        BaseRoleUser entity = getOne(wrapper);
        // When no link matches, nothing is deleted and no error is raised.
        if (entity != null) {
            mapper.deleteById(entity.getId());
        }
    }
    public List<String> getUserIdsByRoleId(String roleId){
        QueryWrapper wrapper = QueryWrapper.create().where(BASE_ROLE_USER.ROLE_ID.eq(roleId));
        // Returns one user id per matching link row, so an empty list means the role has no links.
        return this.list(wrapper)
                .stream()
                .map(BaseRoleUser::getUserId)
                .collect(Collectors.toList());

    }
}
