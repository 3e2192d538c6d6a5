/*
 * Looks up and pages user records joined with their org and department names, and sets, resets and
 * checks passwords. Each paged search builds a MyBatis-Flex QueryWrapper, adds the request's sorts
 * through PageRequest and pages through ServiceImpl. The searches for users outside a role or
 * position first collect the linked user ids, then hand them to pageNotIn to exclude. As a
 * ModelHandler, it gives a new user the encrypted default password before saving and reports that
 * password after saving. The default password comes from BaseParamService's SYS_DEF_PASSWORD
 * parameter.
 */
package com.callevex.web.core.service;

import com.callevex.web.ac.interfaces.ModelHandler;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.entity.BaseUser;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.AccountStatus;
import com.callevex.web.core.enums.SysEnumParams;
import com.callevex.web.core.mapper.BaseUserMapper;
import com.callevex.web.core.pojo.Result;
import com.callevex.web.core.util.CryptoUtil;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.RowUtil;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import static com.callevex.web.core.entity.table.BaseDeptTableDef.BASE_DEPT;
import static com.callevex.web.core.entity.table.BaseOrgTableDef.BASE_ORG;
import static com.callevex.web.core.entity.table.BasePositionUserTableDef.BASE_POSITION_USER;
import static com.callevex.web.core.entity.table.BaseRoleUserTableDef.BASE_ROLE_USER;
import static com.callevex.web.core.entity.table.BaseUserTableDef.BASE_USER;

@Service
public class BaseUserService extends ServiceImpl<BaseUserMapper, BaseUser> implements ModelHandler<BaseUser> {

    /**
     * Used by pageBaseUser to expand a department into its child department ids.
     */
    @Autowired
    private BaseDeptService deptService;

    @Autowired
    private BaseOrgService orgService;

    /**
     * Supplies the default password read by beforeSave, afterSave and resetPassword(userId).
     */
    @Autowired
    private BaseParamService baseParamService;


     /**
      * Returns a list because the query does not require accounts to be unique. Deleted orgs are
      * filtered in the join condition, not in the where clause, so a user in a deleted org still
      * appears, only without an org name.
      */
     public List<BaseUser> listByAccount(String account) {
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select(BASE_USER.ALL_COLUMNS,BASE_ORG.ORG_NAME)
                .from(BASE_USER)
                .leftJoin(BASE_ORG).on(BASE_USER.ORG_ID.eq(BASE_ORG.ORG_ID).and(BASE_ORG.DELETED.eq(AuditEntity.LOGIC_DELETED_N)))
                .where(BASE_USER.ACCOUNT.eq(account).and(BASE_USER.DELETED.eq(AuditEntity.LOGIC_DELETED_N)));
         // Db.selectListByQuery returns raw rows, and RowUtil maps them onto BaseUser by column.
         return RowUtil.toObjectList(Db.selectListByQuery(queryWrapper), BaseUser.class);
    }
    /**
     * Unlike listByAccount, the org and department joins here do not check the deleted flag, so
     * names of deleted orgs or departments are still returned.
     */
    public BaseUser findByUserId(String userId) {
        QueryWrapper wrapper= QueryWrapper.create()
                .select(BASE_USER.ALL_COLUMNS,BASE_ORG.ORG_NAME,BASE_DEPT.DEPT_NAME)
                .from(BASE_USER)
                .leftJoin(BASE_ORG).on(BASE_USER.ORG_ID.eq(BASE_ORG.ORG_ID))
                .leftJoin(BASE_DEPT).on(BASE_USER.DEPT_ID.eq(BASE_DEPT.DEPT_ID))
                .where(BASE_USER.USER_ID.eq(userId).and(BASE_USER.DELETED.eq(AuditEntity.LOGIC_DELETED_N)));
        return this.getOne(wrapper);
    }
    /**
     * Same filters as listByAccount, keyed on employee number and run through this service's list.
     */
    public List<BaseUser> listByEmpNo(String empNo) {
     return this.list(QueryWrapper.create().select(BASE_USER.ALL_COLUMNS,BASE_ORG.ORG_NAME).from(BASE_USER)
                .leftJoin(BASE_ORG).on(BASE_USER.ORG_ID.eq(BASE_ORG.ORG_ID).and(BASE_ORG.DELETED.eq(AuditEntity.LOGIC_DELETED_N)))
                .where(BASE_USER.EMP_NO.eq(empNo).and(BASE_USER.DELETED.eq(AuditEntity.LOGIC_DELETED_N))));
    }

    /**
     * Limits results to one org and, when deptId is given, to the departments that
     * deptService.getChildIds returns for it.
     */
    public Page<BaseUser> pageBaseUser(PageRequest<BaseUser> page, String orgId,String deptId,String searchKey) {
        List<String> deptIds = new ArrayList<>();
        // When deptId is blank, deptIds stays empty and CollUtil::isNotEmpty drops the IN
        // condition, so users of every department in the org are included.
        if(StrUtil.isNotBlank(deptId)){
            deptIds = deptService.getChildIds(deptId, true);
        }
        // searchKey matches either employee number or user name with LIKE, and a blank searchKey
        // drops both halves. Rows are ordered by account ascending.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select(BASE_USER.ALL_COLUMNS,BASE_ORG.ORG_NAME,BASE_DEPT.DEPT_NAME)
                .from(BASE_USER)
                .leftJoin(BASE_ORG).on(BASE_USER.ORG_ID.eq(BASE_ORG.ORG_ID))
                .leftJoin(BASE_DEPT).on(BASE_USER.DEPT_ID.eq(BASE_DEPT.DEPT_ID))
                .where(BASE_USER.ORG_ID.eq(orgId).and(BASE_USER.DEPT_ID.in(deptIds, CollUtil::isNotEmpty)))
                .and(BASE_USER.EMP_NO.like(searchKey,If::hasText).or(BASE_USER.USER_NAME.like(searchKey,If::hasText)))
                .orderBy(BASE_USER.ACCOUNT, true);
        // Adds the request's sort settings to the wrapper before paging.
        page.appendSortsToWrapper(queryWrapper);
        return this.page(page, queryWrapper);
    }
    /**
     * Keeps users linked to roleId through the role-user table. A blank roleId drops the role
     * filter, leaving only the search filter over the left join.
     */
    public Page<BaseUser> pageByRole(PageRequest<BaseUser> page, String roleId, String searchKey) {
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select(BASE_USER.ALL_COLUMNS,BASE_DEPT.DEPT_NAME)
                .from(BASE_USER)
                .leftJoin(BASE_DEPT).on(BASE_USER.DEPT_ID.eq(BASE_DEPT.DEPT_ID))
                .leftJoin(BASE_ROLE_USER).on(BASE_ROLE_USER.USER_ID.eq(BASE_USER.USER_ID))
                .where(BASE_ROLE_USER.ROLE_ID.eq(roleId,If::hasText))
                .and(BASE_USER.EMP_NO.like(searchKey,If::hasText).or(BASE_USER.USER_NAME.like(searchKey,If::hasText)));
        page.appendSortsToWrapper(queryWrapper);
        return this.page(page, queryWrapper);
    }

    /**
     * Same as pageByRole, but filters through the position-user table on positionId.
     */
    public Page<BaseUser> pageByPosition(PageRequest<BaseUser> page, String positionId, String searchKey) {
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select(BASE_USER.ALL_COLUMNS,BASE_DEPT.DEPT_NAME)
                .from(BASE_USER)
                .leftJoin(BASE_DEPT).on(BASE_USER.DEPT_ID.eq(BASE_DEPT.DEPT_ID))
                .leftJoin(BASE_POSITION_USER).on(BASE_POSITION_USER.USER_ID.eq(BASE_USER.USER_ID))
                .where(BASE_POSITION_USER.POSITION_ID.eq(positionId,If::hasText))
                .and(BASE_USER.EMP_NO.like(searchKey,If::hasText).or(BASE_USER.USER_NAME.like(searchKey,If::hasText)));
        page.appendSortsToWrapper(queryWrapper);
        return this.page(page, queryWrapper);
    }

    /**
     * Pages users whose id is not in userIds, optionally within one org. An empty userIds drops
     * the NOT IN, so every user qualifies. Unlike the other searches, searchKey here matches
     * account rather than employee number.
     */
    public Page<BaseUser> pageNotIn(PageRequest<BaseUser> page, String orgId, List<String> userIds, String searchKey) {
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select(BASE_USER.ALL_COLUMNS,BASE_DEPT.DEPT_NAME)
                .from(BASE_USER)
                .leftJoin(BASE_DEPT).on(BASE_USER.DEPT_ID.eq(BASE_DEPT.DEPT_ID))
                .where(BASE_USER.USER_ID.notIn(userIds,CollUtil::isNotEmpty))
                .and(BASE_USER.ORG_ID.eq(orgId,If::hasText))
                .and(BASE_USER.ACCOUNT.like(searchKey,If::hasText).or(BASE_USER.USER_NAME.like(searchKey,If::hasText)));
        page.appendSortsToWrapper(queryWrapper);
        return this.page(page, queryWrapper);
    }

    /**
     * Reads the role's linked user ids by mapping each role-user row onto BaseUser and taking its
     * userId, then excludes them. For example, if role R links u1 and u2, the page holds every
     * other user. A blank roleId collects the ids of every user with any role.
     */
    public Page<BaseUser> pageNotExistRole(PageRequest<BaseUser> page, String orgId, String roleId, String searchKey) {
        List<String> userIds = list(QueryWrapper.create()
                .select(BASE_ROLE_USER.USER_ID)
                .from(BASE_ROLE_USER)
                .where(BASE_ROLE_USER.ROLE_ID.eq(roleId,If::hasText))
        ).stream().map(BaseUser::getUserId).collect(Collectors.toList());
        return pageNotIn(page, orgId, userIds, searchKey);
    }

    /**
     * Same as pageNotExistRole, using position links; a blank positionId excludes every user with
     * any position.
     */
    public Page<BaseUser> pageNotExistPosition(PageRequest<BaseUser> page, String orgId, String positionId, String searchKey) {
        List<String> userIds = list(QueryWrapper.create()
                .select(BASE_POSITION_USER.USER_ID)
                .from(BASE_POSITION_USER)
                .where(BASE_POSITION_USER.POSITION_ID.eq(positionId,If::hasText))
        ).stream().map(BaseUser::getUserId).collect(Collectors.toList());
        return pageNotIn(page, orgId, userIds, searchKey);
    }

    /**
     * Only a new user gets a credential, the encrypted default password. Updates keep whatever
     * credential the entity carries. The method always returns true.
     */
    @Override
    public boolean beforeSave(BaseUser entity, boolean isNew) {
            String defaultPassword = baseParamService.getParamValue(SysEnumParams.SYS_DEF_PASSWORD.name());
            if (isNew) {
                entity.setCredential(CryptoUtil.encryptPassword(defaultPassword));
            }
        return true;
    }

    @Override
    public Result afterSave(BaseUser entity, boolean isNew) {
        String defaultPassword = baseParamService.getParamValue(SysEnumParams.SYS_DEF_PASSWORD.name());
        if (isNew) {
            return Result.OK("用户创建完成,默认密码为:" + defaultPassword);
        }
        return null;
    }

    /**
     * Returns only users whose account status is NORMAL, with department and org codes from the
     * joins. A null or empty deptId leaves out the department filter.
     */
    public List<BaseUser> listByDeptId(String deptId) {
         QueryWrapper queryWrapper= QueryWrapper.create()
                .select(BASE_USER.ALL_COLUMNS,BASE_DEPT.DEPT_CODE,BASE_ORG.ORG_CODE)
                .leftJoin(BASE_DEPT).on(BASE_USER.DEPT_ID.eq(BASE_DEPT.DEPT_ID))
                .leftJoin(BASE_ORG).on(BASE_USER.ORG_ID.eq(BASE_ORG.ORG_ID))
                .where(BASE_USER.ACCOUNT_STATUS.eq(AccountStatus.NORMAL));
        if(StrUtil.isNotEmpty(deptId)) {
                queryWrapper.and(BASE_USER.DEPT_ID.eq(deptId));
         }
     return this.list(queryWrapper);
    }

    /**
     * Sets the credential to the encrypted default password and returns the update's result
     * without first checking that the user exists.
     */
    public boolean resetPassword(String userId) {
        return this.updateChain()
                .set(BASE_USER.CREDENTIAL, CryptoUtil.encryptPassword(baseParamService.getParamValue(SysEnumParams.SYS_DEF_PASSWORD.name())))
                .where(BASE_USER.USER_ID.eq(userId)).update();
    }

    /**
     * The check compares the encrypted old password with the stored credential, so it depends on
     * CryptoUtil.encryptPassword giving the same output for the same input. On a match, it saves
     * the new password through resetPassword(id, password).
     */
    public Result updatePassword(String userId,String oldPwd,String newPwd) throws Exception {
        BaseUser baseUser = this.getById(userId);
        if(CryptoUtil.encryptPassword(oldPwd).equals(baseUser.getCredential())){
            this.resetPassword(userId,newPwd);
            return  Result.OK("成功修改密码,请重新登录！");
        } else {
            return  Result.ERROR("原密码输入错误！");
        }
    }
    /**
     * Throws a checked Exception with a user-does-not-exist message when no user has this id;
     * otherwise stores the encrypted new password.
     */
    public void resetPassword(String id,String password) throws Exception {
        BaseUser baseUser = this.getById(id);
        if(baseUser==null){
            throw new Exception("该用户不存在");
        }
        this.updateChain()
                .set(BASE_USER.CREDENTIAL, CryptoUtil.encryptPassword(password))
                .where(BASE_USER.USER_ID.eq(id)).update();
    }

}
