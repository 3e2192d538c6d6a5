/*
 * Manages departments per organization on top of the mybatis-flex service: create and delete with
 * code uniqueness, a cached tree per org, and queries that walk that tree. Writes evict every
 * entry of the BaseDept cache, so the next tree call rebuilds from the database. The tree helpers
 * use the tree built with rootNode false, where top departments have parent id "0". They either
 * climb parents to find a manager or the top ancestor, or flatten the tree into an id map and
 * gather a whole branch.
 */
package com.callevex.web.core.service;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;

import com.callevex.web.core.entity.BaseDept;
import com.callevex.web.core.entity.table.BaseDeptTableDef;
import com.callevex.web.core.entity.table.BaseOrgTableDef;
import com.callevex.web.core.mapper.BaseDeptMapper;
import com.callevex.web.core.util.TreeUtil;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

import static com.callevex.web.core.entity.table.BaseDeptTableDef.BASE_DEPT;
import static com.callevex.web.core.entity.table.BaseOrgTableDef.BASE_ORG;

@Service
public class BaseDeptService extends ServiceImpl<BaseDeptMapper, BaseDept> {

    public static final String CACHE_NAME = "BaseDept";

    public List<BaseDept> listByOrg(String orgId) {
        QueryWrapper queryWrapper = QueryWrapper.create().from(BASE_DEPT)
                .where(BASE_DEPT.ORG_ID.eq(orgId))
                .orderBy(BASE_DEPT.ORDER_NO, true);
        return list(queryWrapper);
    }

    @CacheEvict(value = CACHE_NAME, allEntries = true)
    public void deleteById(String id, boolean cascade) {
        if (cascade) {
            // With cascade, the ids come from TreeUtil.getChildIds over the unfiltered department
            // list with include set to true, and all of them are removed in one call.
            List<String> ids = TreeUtil.getChildIds(this.list(), id, true);
            this.removeByIds(ids);
        } else {
            this.removeById(id);
        }
    }

    public List<String> getChildIds(String deptId, boolean include) {
        return TreeUtil.getChildIds(this.list(), deptId, include);
    }

    @CacheEvict(value = CACHE_NAME, allEntries = true)
    public BaseDept saveBaseDept(BaseDept entity) {
        Assert.isFalse(this.hasRepeat(entity), "部门编码[{}]已存在", entity.getDeptCode());
        this.saveOrUpdate(entity);
        return entity;
    }

    /**
     * The cache key joins the method name, org id and flag, e.g. tree_A1_true, so the wrapped and
     * unwrapped trees for an org are cached separately.
     */
    @Cacheable(value = CACHE_NAME, key = "#root.methodName+'_'+#orgId+'_'+#rootNode")
    public List<BaseDept> tree(String orgId, boolean rootNode) {
        List<BaseDept> list = this.listByOrg(orgId);
        List<BaseDept> tree = TreeUtil.buildTree(list);
        if (rootNode) {
            // The synthetic root uses id "0", the same value top-level departments carry as their
            // parent id, and holds the whole org tree as its children.
            BaseDept root = new BaseDept();
            root.setOrgId(orgId);
            root.setDeptId("0");
            root.setDeptName("根节点");
            root.setDeptFullName("根节点");
            root.setChildren(tree);
            return List.of(root);
        } else {
            return tree;
        }
    }

    /**
     * A code must be unique within its org. The id exclusion applies only when the entity's id has
     * text, so a new department clashes with any same code in its org, while an update does not
     * clash with itself.
     */
    public boolean hasRepeat(BaseDept entity) {
        return this.exists(BASE_DEPT.DEPT_CODE.eq(entity.getDeptCode())
                .and(BASE_DEPT.ORG_ID.eq(entity.getOrgId()))
                .and(BASE_DEPT.DEPT_ID.ne(entity.getDeptId(), If::hasText)));
    }

    public List<BaseDept> listDeptByOrgIds(String[] orgIds) {
        BaseDeptTableDef a1 = BASE_DEPT.as("a1");
        BaseDeptTableDef a2 = BASE_DEPT.as("a2");
        BaseOrgTableDef a3 = BASE_ORG.as("a3");

        // A self-join on the parent id supplies the parent's code as dept_parent_code, and the org
        // join adds the org code; left joins keep top departments whose parent row does not exist.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select(a1.ALL_COLUMNS, a2.DEPT_CODE.as("dept_parent_code"), a3.ORG_CODE)
                .from(a1)
                .leftJoin(a2).on(a1.DEPT_PID.eq(a2.DEPT_ID))
                .leftJoin(a3).on(a1.ORG_ID.eq(a3.ORG_ID))
                .orderBy(BASE_DEPT.ORDER_NO, true);
        // Null or empty orgIds leaves the query unfiltered, so it returns departments of every
        // org.
        if (ArrayUtil.isNotEmpty(orgIds)) {
            queryWrapper.where(BASE_DEPT.ORG_ID.in(orgIds));
        }
        return this.list(queryWrapper);
    }
    public List<String> getDeptLeaderByDeptId(String deptId){
        BaseDept dept = getById(deptId);
        return StrUtil.split(dept.getManagerId(), ",");
    }
    public List<String> getDeptLeaderByDeptId2(String orgId, String deptId) {
        List<BaseDept> tree = tree(orgId, false);
        // Falls back to the nearest ancestor that has a manager: if dept C has none and its parent
        // B holds "u1,u2", the result is [u1, u2].
        String managerId = findManagerId(deptId, tree);
        return StrUtil.split(managerId, ",");
    }
    public String findManagerId(String deptId, List<BaseDept> tree) {
        BaseDept currentDept = findDeptById(deptId, tree);
        // The climb ends when a parent id is not found in the tree; in a tree built without the
        // root, "0" is not a node, so null comes back when no ancestor has a manager.
        while (currentDept != null) {
            if (currentDept.getManagerId() != null && !currentDept.getManagerId().isEmpty()) {
                return currentDept.getManagerId();
            }
            currentDept = findDeptById(currentDept.getDeptPid(), tree);
        }
        return null;
    }

    private BaseDept findDeptById(String deptId, List<BaseDept> tree) {
        // Depth-first search through the nested children; it expects every node's children list to
        // be non-null.
        for (BaseDept dept : tree) {
            if (deptId.equals(dept.getDeptId())) {
                return dept;
            }
            BaseDept found = findDeptById(deptId, dept.getChildren());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
    /**
     * 输入部门ID获取该部门本身，以及其父级最顶级部门及其所有子孙部门的部门ID清单
     *
     * @param orgId  组织ID
     * @param deptId 部门ID
     * @return 包含部门本身、其顶级父部门及其所有子孙部门的ID清单
     */
    public List<String> getParentAndChildDeptIds(String orgId, String deptId) {
        List<BaseDept> tree = tree(orgId, false);
        if (tree == null || tree.isEmpty()) {
            return Collections.emptyList();
        }
        Map<String, BaseDept> nodeMap = new HashMap<>();
        buildNodeMap(tree, nodeMap);

        // If deptId is unknown or any parent in its chain is absent, the result is an empty list.
        BaseDept topLevelNode = findTopLevelNode(nodeMap, deptId);
        if (topLevelNode == null) {
            return Collections.emptyList();
        }

        List<String> result = new ArrayList<>();
        // Example: with A (parent "0") over B over C, asking for C climbs to A and collects [A, B,
        // C] in pre-order, so every branch under A is included.
        collectAllChildIds(topLevelNode, result);
        return result;
    }

    /**
     * 构建节点映射
     *
     * @param tree    树形结构列表
     * @param nodeMap 节点映射
     */
    private void buildNodeMap(List<BaseDept> tree, Map<String, BaseDept> nodeMap) {
        for (BaseDept node : tree) {
            // Flattens the nested tree into an id-to-node map so each parent lookup is a single
            // map access.
            nodeMap.put(node.getDeptId(), node);
            buildNodeMap(node.getChildren(), nodeMap);
        }
    }

    /**
     * 找到最顶级父部门
     *
     * @param nodeMap 节点映射
     * @param deptId  部门ID
     * @return 最顶级父部门
     */
    private BaseDept findTopLevelNode(Map<String, BaseDept> nodeMap, String deptId) {
        BaseDept current = nodeMap.get(deptId);
        if (current == null) {
            return null;
        }

        // Only a parent id of "0" marks the top; a department whose parent lies outside this org's
        // tree yields null.
        while (!"0".equals(current.getDeptPid())) {
            current = nodeMap.get(current.getDeptPid());
            if (current == null) {
                return null;
            }
        }

        return current;
    }
    /**
     * 找到最顶级父部门
     *
     * @param orgId  组织ID
     * @param deptId 部门ID
     * @return 最顶级父部门
     */
    public BaseDept findTopLevelNode(String orgId,String deptId) {
        List<BaseDept> tree = tree(orgId, false);
        if (tree == null || tree.isEmpty()) {
            return null;
        }
        Map<String, BaseDept> nodeMap = new HashMap<>();
        buildNodeMap(tree, nodeMap);


        BaseDept current = nodeMap.get(deptId);
        if (current == null) {
            return null;
        }

        while (!"0".equals(current.getDeptPid())) {
            current = nodeMap.get(current.getDeptPid());
            if (current == null) {
                return null;
            }
        }

        return current;
    }
    /**
     * 收集所有子部门ID
     *
     * @param node 顶级父部门
     * @param ids  子部门ID清单
     */
    private void collectAllChildIds(BaseDept node, List<String> ids) {
        ids.add(node.getDeptId());
        for (BaseDept child : node.getChildren()) {
            collectAllChildIds(child, ids);
        }
    }

}
