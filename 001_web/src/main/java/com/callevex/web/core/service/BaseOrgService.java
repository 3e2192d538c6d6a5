/*
 * Maintains organization records and builds organization trees from them. listBaseOrg joins the
 * table to itself to add each organization's parent code as org_parent_code, and tree, deleteById
 * and treeWithUser all start from that list. saveBaseOrg and deleteById evict every BaseOrg cache
 * entry, so the cached results of tree are rebuilt on the next call. Before saving, saveBaseOrg
 * runs hasRepeat to keep organization codes unique.
 */
package com.callevex.web.core.service;

import com.callevex.web.config.security.SecurityUtil;
import com.callevex.web.core.entity.BaseOrg;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.entity.table.BaseOrgTableDef;
import com.callevex.web.core.mapper.BaseOrgMapper;
import com.callevex.web.core.util.TreeUtil;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.RowUtil;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.core.text.StrUtil;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

import static com.callevex.web.core.entity.table.BaseOrgTableDef.BASE_ORG;

@Service
public class BaseOrgService extends ServiceImpl<BaseOrgMapper, BaseOrg> {

    public static final String CACHE_NAME = "BaseOrg";

    /**
     * 获取所有组织列表
     * @return 组织列表
     */
    public List<BaseOrg> listBaseOrg() {
        // a1 is the organization itself and a2 is its parent, both aliases of the same table.
        BaseOrgTableDef a1 = BASE_ORG.as("a1");
        BaseOrgTableDef a2 = BASE_ORG.as("a2");
        // The left join keeps organizations whose ORG_PID matches no ORG_ID, such as top-level
        // ones, and leaves their org_parent_code null.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select(a1.ALL_COLUMNS, a2.ORG_CODE.as("org_parent_code"))
                .from(a1)
                .leftJoin(a2)
                .on(a1.ORG_PID.eq(a2.ORG_ID))
                .where(BASE_ORG.DELETED.eq(AuditEntity.LOGIC_DELETED_N))
                .orderBy(BASE_ORG.ORDER_NO, true);
        return RowUtil.toObjectList(Db.selectListByQuery(queryWrapper), BaseOrg.class);
    }

    /**
     * 添加/修改组织机构类别
     *
     * @param baseOrg 待保存的组织机构对象
     * @return 保存成功的组织机构记录
     */
    @CacheEvict(value = CACHE_NAME, allEntries = true)
    public BaseOrg saveBaseOrg(BaseOrg baseOrg) {
        // Assert.isFalse throws with the duplicate code in the message, and nothing is saved.
        Assert.isFalse(this.hasRepeat(baseOrg), "组织机构编码[{}]已存在", baseOrg.getOrgCode());
        this.saveOrUpdate(baseOrg);
        return baseOrg;
    }

    /**
     * 删除指定的组织机构类型
     *
     * @param orgId 组织机构ID
     * @param cascade  是否级联删除子节点
     */
    @CacheEvict(value = CACHE_NAME, allEntries = true)
    public void deleteById(String orgId, boolean cascade) {
        if (cascade) {
            // The true flag puts orgId itself in the list next to all of its descendants, so the
            // whole subtree is removed in one call.
            List<String> orgIds = TreeUtil.getChildIds(this.listBaseOrg(), orgId, true);
            this.removeByIds(orgIds);
        } else {
            // Without cascade, only this row is removed and its children are left as they are.
            this.removeById(orgId);
        }
    }

    /**
     * 获取组织机构树（缓存组织树结构，减少数据库数据查询）
     *
     * @param rootNode 是否包裹一个根节点
     * @return 树形结构的组织机构
     */
    @Cacheable(value = CACHE_NAME, key = "#root.methodName+'.'+#rootNode")
    public List<BaseOrg> tree(boolean rootNode) {
        // The cache key is the method name plus the flag, for example "tree.true", so the wrapped
        // and unwrapped trees are cached apart.
        List<BaseOrg> orgList = this.listBaseOrg();
        List<BaseOrg> orgTree = TreeUtil.buildTree(orgList);
        if (rootNode) {
            // The root node with id "0" is built in memory only and wraps the whole forest as its
            // children.
            BaseOrg baseOrg = new BaseOrg();
            baseOrg.setOrgId("0");
            baseOrg.setOrgName("根节点");
            baseOrg.setOrgFullName("根节点");
            baseOrg.setChildren(orgTree);
            return List.of(baseOrg);
        }
        return orgTree;
    }

    /**
     * 获取子节点id列表
     *
     * @param orgIid      父级节点id
     * @param includeSelf 是否包含自己
     * @return 子节点id列表
     */
    public List<String> getChildIds(String orgIid, boolean includeSelf) {
        // The ids are taken from this.list() rather than from listBaseOrg.
        return TreeUtil.getChildIds(this.list(), orgIid, includeSelf);
    }

    /**
     * 获取当前登录用户所属的树形结构，当用户类型为非系统管理员时，查询该用户所属的组织机构层
     *
     * @return 当前登录用户所属的树形结构组织机构
     */
    public List<BaseOrg> treeWithUser(boolean containSelf) {
        String orgId = SecurityUtil.getUserOrgId();
        // 查询所有组织机构列表
        List<BaseOrg> allBaseOrgList = this.listBaseOrg();
        // 查询当前登录用户所属组织机构对象
        BaseOrg userBaseOrg = CollUtil.getFirst(allBaseOrgList, baseOrg -> StrUtil.equals(baseOrg.getOrgId(), orgId));
        // 用户所属组织机构是否为空
        if (userBaseOrg != null) {
            // 所有组织机构按树结构组装
            TreeUtil.buildTree(allBaseOrgList);
            // The result of buildTree is discarded. The code relies on buildTree filling children
            // on the list's own objects, so userBaseOrg, taken from that list, carries its
            // subtree. containSelf picks between a one-element list holding that organization and
            // its direct children.
            return containSelf ? List.of(userBaseOrg) : userBaseOrg.getChildren();
        }
        // 如果用户未设置组织机构，当时系统管理员时，则查询所有的机构信息
        if (SecurityUtil.isRoot()) {
            // A root account with no matching organization sees the full forest.
            return TreeUtil.buildTree(allBaseOrgList);
        }
        // Any other account whose organization is not found gets an empty list.
        return new ArrayList<>();
    }

    /**
     * 提交前唯一性校验（组织机构编码）
     *
     * @param baseOrg 待校验对象
     * @return true-已存在，false-不存在
     */
    public boolean hasRepeat(BaseOrg baseOrg) {
        // The id condition is only added when the id has text. A new organization without an id is
        // checked against all rows, while an edited one excludes itself, so keeping its own code
        // is not a clash.
        return exists(
                BASE_ORG.ORG_CODE.eq(baseOrg.getOrgCode())
                        .and(BASE_ORG.ORG_ID.ne(baseOrg.getOrgId(), If::hasText)));
    }

}
