/*
 * Calls the org, dept, position and role services directly to check tree building, duplicate-code
 * checks, cascading deletes and lookups. Orgs and depts use "0" as the parent id of top-level
 * nodes. Codes get random suffixes so runs never collide. A dept stores its manager ids as one
 * comma-separated string, and both the leader lookup and the process selector's dept list give
 * them back as a list.
 */
package com.callevex.web.core;

import com.callevex.web.WebTestBase;
import com.callevex.web.common.process.pojo.ProcessDept;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.entity.BaseDept;
import com.callevex.web.core.entity.BaseOrg;
import com.callevex.web.core.entity.BasePosition;
import com.callevex.web.core.entity.BaseRole;
import com.callevex.web.core.enums.RoleType;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.service.BaseDeptService;
import com.callevex.web.core.service.BaseOrgService;
import com.callevex.web.core.service.BasePositionService;
import com.callevex.web.core.service.BaseRoleService;
import com.callevex.web.process.SystemProcessSelectorProvider;

import java.util.List;

import org.dromara.hutool.core.data.id.IdUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Orgs, depts, positions and roles through their services.
 */
class BaseOrgStructureTest extends WebTestBase {

    @Autowired
    BaseOrgService orgService;

    @Autowired
    BaseDeptService deptService;

    @Autowired
    BasePositionService positionService;

    @Autowired
    BaseRoleService roleService;

    @Autowired
    SystemProcessSelectorProvider selectorProvider;

    /**
     * Returns the org from saveBaseOrg, whose org id tests then use as a parent id.
     */
    private BaseOrg org(String code, String pid) {
        BaseOrg org = new BaseOrg();
        org.setOrgCode(code);
        org.setOrgName("单位" + code);
        org.setOrgPid(pid);
        org.setEnabled(YesNo.Y);
        return orgService.saveBaseOrg(org);
    }

    /**
     * Takes enabled as the plain string "Y" here, while orgs use the YesNo enum.
     */
    private BaseDept dept(String orgId, String pid, String code, String managerId) {
        return deptService.saveBaseDept(new BaseDept().setOrgId(orgId).setDeptPid(pid).setDeptCode(code)
                .setDeptName("部门" + code).setManagerId(managerId).setEnabled("Y"));
    }

    @Test
    void orgTreeRepeatCheckAndCascadeDelete() {
        String code = "O" + IdUtil.nanoId(6);
        BaseOrg parent = org(code, "0");
        BaseOrg child = org(code + "a", parent.getOrgId());

        // tree(true) puts one root with id "0" first, and top-level orgs hang under it; the new
        // parent must be among its children, with the new child under that parent.
        BaseOrg root = orgService.tree(true).get(0);
        assertEquals("0", root.getOrgId());
        BaseOrg found = root.getChildren().stream().filter(o -> o.getOrgId().equals(parent.getOrgId())).findFirst().orElseThrow();
        assertEquals(List.of(child.getOrgId()), found.getChildren().stream().map(BaseOrg::getOrgId).toList());
        // A second org with an existing code must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> org(code, "0"));

        // With true, the delete cascades, so the child org goes too.
        orgService.deleteById(parent.getOrgId(), true);
        assertNull(orgService.getById(child.getOrgId()));
    }

    @Test
    void deptTreeLeadersAndProcessManagers() {
        // The random org id belongs to no stored org, so this tree holds only the two depts made
        // here, and index 0 is the top one.
        String orgId = IdUtil.nanoId(10);
        BaseDept top = dept(orgId, "0", "D1", "u1,u2");
        BaseDept sub = dept(orgId, top.getDeptId(), "D2", null);

        List<BaseDept> tree = deptService.tree(orgId, false);
        assertEquals(sub.getDeptId(), tree.get(0).getChildren().get(0).getDeptId());
        // With true, the list holds the starting dept first and then its descendants.
        assertEquals(List.of(top.getDeptId(), sub.getDeptId()), deptService.getChildIds(top.getDeptId(), true));
        // The sub dept has no manager of its own, yet the lookup gives u1 and u2, the split
        // manager string of its parent.
        assertEquals(List.of("u1", "u2"), deptService.getDeptLeaderByDeptId2(orgId, sub.getDeptId()));
        // A repeated dept code in the same org must throw.
        assertThrows(IllegalArgumentException.class, () -> dept(orgId, "0", "D1", null));

        ProcessDept processDept = selectorProvider.deptList().stream()
                .filter(d -> d.getDeptId().equals(top.getDeptId())).findFirst().orElseThrow();
        assertEquals(List.of("u1", "u2"), processDept.getManagers());

        deptService.deleteById(top.getDeptId(), true);
        // The cascade also removes the sub dept, leaving the org with no depts.
        assertTrue(deptService.listByOrg(orgId).isEmpty());
    }

    @Test
    void positionCodeIsUnique() {
        String code = "P" + IdUtil.nanoId(6);
        positionService.savePosition(new BasePosition().setPositionCode(code).setPositionName("岗位").setOrgId("1"));
        // The duplicate has no org id at all and is still rejected, so a clash of codes alone is
        // enough.
        assertThrows(IllegalArgumentException.class,
                () -> positionService.savePosition(new BasePosition().setPositionCode(code).setPositionName("重复")));
    }

    @Test
    void rolesArePagedByOrgAndName() {
        BaseOrg parent = org("R" + IdUtil.nanoId(6), "0");
        BaseOrg child = org("R" + IdUtil.nanoId(6), parent.getOrgId());
        String name = "角色" + IdUtil.nanoId(6);
        roleService.save(new BaseRole().setOrgId(child.getOrgId()).setRoleName(name).setRoleType(RoleType.ADMIN).setEnabled(YesNo.Y));
        // The role sits on the child org but is counted when paging by the parent, so paging
        // covers the orgs below the given one.
        assertEquals(1, roleService.pageRole(PageRequest.of(1, 10), parent.getOrgId(), name).getTotalRow());
        String otherOrgId = org("R" + IdUtil.nanoId(6), "0").getOrgId();
        // A separate top-level org outside that subtree finds none.
        assertEquals(0, roleService.pageRole(PageRequest.of(1, 10), otherOrgId, name).getTotalRow());
    }
}
