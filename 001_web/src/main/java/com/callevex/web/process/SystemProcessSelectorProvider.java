/*
 * Supplies the workflow module with the organisation data it picks participants from: users,
 * enabled organisations, departments, roles and positions. Each list is read through its service
 * and converted to the matching process model type. Every list is ordered by order number,
 * ascending. Roles and positions carry the IDs of their members, matched in memory from a single
 * load of the link table. Users come back with the configured root account appended.
 */
package com.callevex.web.process;

import com.callevex.web.common.process.interfaces.IProcessSelectorProvider;
import com.callevex.web.common.process.pojo.ProcessDept;
import com.callevex.web.common.process.pojo.ProcessOrg;
import com.callevex.web.common.process.pojo.ProcessPosition;
import com.callevex.web.common.process.pojo.ProcessRole;
import com.callevex.web.common.process.pojo.ProcessUser;
import com.callevex.web.config.BootProperties;
import com.callevex.web.core.entity.BaseDept;
import com.callevex.web.core.entity.BaseOrg;
import com.callevex.web.core.entity.BasePosition;
import com.callevex.web.core.entity.BasePositionUser;
import com.callevex.web.core.entity.BaseRole;
import com.callevex.web.core.entity.BaseRoleUser;
import com.callevex.web.core.entity.BaseUser;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.service.BaseDeptService;
import com.callevex.web.core.service.BaseOrgService;
import com.callevex.web.core.service.BasePositionService;
import com.callevex.web.core.service.BasePositionUserService;
import com.callevex.web.core.service.BaseRoleService;
import com.callevex.web.core.service.BaseRoleUserService;
import com.callevex.web.core.service.BaseUserService;
import com.mybatisflex.core.query.QueryWrapper;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemProcessSelectorProvider implements IProcessSelectorProvider {
    @Autowired
    private BaseOrgService baseOrgService;

    @Autowired
    private BaseDeptService baseDeptService;

    @Autowired
    private BaseRoleService baseRoleService;

    @Autowired
    private BaseRoleUserService baseRoleUserService;

    @Autowired
    private BasePositionService basePositionService;

    @Autowired
    private BasePositionUserService basePositionUserService;

    @Autowired
    private BaseUserService baseUserService;

    /**
     * Source of the root account's ID, name, organisation and department used in userList.
     */
    @Resource
    BootProperties bootProperties;

    @Override
    public List<ProcessUser> userList() {
        // Users are not filtered by the enabled flag, unlike the other lists; true gives ascending
        // order.
        List<BaseUser> userList = baseUserService.list(QueryWrapper.create().orderBy(BaseUser::getOrderNo, true));
        List<ProcessUser> list = userList.stream().map(BaseUser::toProcessUser).collect(Collectors.toList());
        // the configured root account is not stored in the user table, so it is appended here
        ProcessUser root = new ProcessUser()
                .setUserId(bootProperties.getRootAccountId())
                .setUserName(bootProperties.getRootName())
                .setOrgId(bootProperties.getRootOrgId())
                .setDeptId(bootProperties.getRootDeptId());
        // The root entry goes last, after the ordered users, and add requires the list collected
        // above to accept new elements.
        list.add(root);
        return list;
    }

    @Override
    public List<ProcessOrg> orgList() {
        // Only organisations whose enabled flag is Y are returned; departments, roles and
        // positions below use the same filter.
        List<BaseOrg> baseOrgs = baseOrgService.list(QueryWrapper.create().eq(BaseOrg::getEnabled, YesNo.Y).orderBy(BaseOrg::getOrderNo, true));
        return baseOrgs.stream().map(BaseOrg::toProcessOrg).collect(Collectors.toList());
    }


    @Override
    public List<ProcessDept> deptList() {
        List<BaseDept> baseDepts = baseDeptService.list(QueryWrapper.create().eq(BaseDept::getEnabled, YesNo.Y).orderBy(BaseDept::getOrderNo, true));

        return baseDepts.stream().map(BaseDept::toProcessDept).collect(Collectors.toList());

    }


    @Override
    public List<ProcessRole> roleList() {
        List<BaseRole> roleList = baseRoleService.list(QueryWrapper.create().eq(BaseRole::getEnabled, YesNo.Y).orderBy(BaseRole::getOrderNo, true));
        // All role-user links are fetched once and shared by every role, so each role costs a scan
        // of this list rather than a query.
        List<BaseRoleUser> roleUserList = baseRoleUserService.list();
        return roleList.stream().map(role -> {
            ProcessRole processRole = new ProcessRole();
            // The order number is passed on as its string form.
            processRole.setOrgId(role.getOrgId()).setRoleId(role.getRoleId()).setRoleName(role.getRoleName()).setOrderNo(String.valueOf(role.getOrderNo()));
            // Example: links (r1,u1), (r2,u2), (r1,u3) give r1 the IDs [u1, u3]; a role without
            // links gets an empty list, and links to disabled roles are simply never read.
            processRole.setUserIds(roleUserList.stream().filter(roleUser -> roleUser.getRoleId().equals((role.getRoleId()))).map(BaseRoleUser::getUserId).collect(Collectors.toList()));
            return processRole;
        }).collect(Collectors.toList());
    }

    @Override
    public List<ProcessPosition> postList() {
        List<BasePosition> positionList = basePositionService.list(QueryWrapper.create().eq(BasePosition::getEnabled, YesNo.Y).orderBy(BasePosition::getOrderNo, true));
        // As with roles, links are loaded unfiltered once and matched by position ID below.
        List<BasePositionUser> positionUserList = basePositionUserService.list();
        return positionList.stream().map(position -> {
            ProcessPosition wfPost = new ProcessPosition();
            // The position ID and name fill the post fields of the process model.
            wfPost.setPostId(position.getPositionId()).setPostName(position.getPositionName()).setOrgId(position.getOrgId()).setOrderNo(String.valueOf(position.getOrderNo()));
            wfPost.setUserIds(positionUserList.stream().filter(positionUser -> positionUser.getPositionId().equals(position.getPositionId())).map(BasePositionUser::getUserId).collect(Collectors.toList()));
            return wfPost;
        }).collect(Collectors.toList());
    }
}
