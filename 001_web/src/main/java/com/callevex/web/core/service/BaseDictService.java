/*
 * Keeps dictionaries and their items in the database, and serves them through two caches: the
 * Spring cache "BaseDict" and the translation cache held by DictionaryTransService. Reads by code
 * are cached, and their items go through TreeUtil.buildTree before being attached. Every write
 * evicts the whole Spring cache. saveDict and deleteByCode/deleteById also refresh or clear the
 * translation entry for the code. saveDict runs in a fixed order: validate, delete stored items
 * missing from the incoming list, save the header, persist items by the list or tree strategy,
 * then refresh the translation cache.
 */
package com.callevex.web.core.service;

import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.entity.BaseDict;
import com.callevex.web.core.entity.BaseDictItem;
import com.callevex.web.core.enums.DictType;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.mapper.BaseDictMapper;
import com.callevex.web.core.util.TreeUtil;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.trans.service.impl.DictionaryTransService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.callevex.web.core.entity.table.BaseDictTableDef.BASE_DICT;

@Service
public class BaseDictService extends ServiceImpl<BaseDictMapper, BaseDict> {

    public final static String CACHE_NAME = "BaseDict";

    @Autowired
    BaseDictItemService dictItemService;
    @Autowired
    DictionaryTransService dictionaryTransService;

    /**
     * The key joins method name and code, for example "findByCode.gender", so it cannot clash with
     * getDictLabel keys such as "getDictLabel.gender.1". Unlike getDictLabel, no unless clause
     * keeps a null result out of the cache.
     */
    @Cacheable(value = CACHE_NAME, key = "#root.methodName+'.'+#dictCode")
    public BaseDict findByCode(String dictCode) {
        BaseDict baseDict = mapper.selectOneByQuery(QueryWrapper.create().eq(BaseDict::getDictCode, dictCode));
        if (baseDict != null) {
            List<BaseDictItem> items = dictItemService.listByDictCode(baseDict.getDictCode());
            baseDict.setItems(TreeUtil.buildTree(items));
        }
        return baseDict;
    }

    /**
     * Not cached, and the items are attached exactly as listByDictCode returns them, without tree
     * building.
     */
    public BaseDict findById(String id) {
        BaseDict baseDict = getById(id);
        if (baseDict != null) {
            List<BaseDictItem> items = dictItemService.listByDictCode(baseDict.getDictCode());
            baseDict.setItems(items);
        }
        return baseDict;
    }

    public List<BaseDict> listDict() {
        return mapper.selectListByQuery(QueryWrapper.create().orderBy(BaseDict::getDictName, true));
    }

    /**
     * The code/name LIKE conditions are dropped when searchKey has no text, so a blank search
     * keeps only the embed filter. Results come newest ID first.
     */
    public Page<BaseDict> pageDict(PageRequest<BaseDict> page, YesNo embed, String searchKey) {

        QueryWrapper queryWrapper = QueryWrapper.create().where(BASE_DICT.DICT_CODE.like(searchKey, If::hasText).or(BASE_DICT.DICT_NAME.like(searchKey, If::hasText)))
                .and(BASE_DICT.EMBED.eq(embed))
                .orderBy(BASE_DICT.ID, false);
        return mapper.paginate(page, queryWrapper);
    }


    @CacheEvict(value = CACHE_NAME, allEntries = true)
    @Transactional(rollbackFor = Exception.class)
    public BaseDict saveDict(BaseDict entity) {
        // hasRepeat ignores the row with the entity's own id, so re-saving a dictionary with its
        // unchanged code passes, while a new one reusing a code fails.
        Assert.isFalse(hasRepeat(entity), "字典编码[{}]已存在", entity.getDictCode());
        // Embedded dictionaries are rejected here and can only be written through saveEmbedDict.
        Assert.isFalse(YesNo.Y.equals(entity.getEmbed()), "内置字典不可修改");
        Assert.notNull(entity.getDictType(), "字典类型不可为空");
        if (entity.getItems() == null) {
            // A dictionary saved without items keeps none; items can be added one by one later.
            entity.setItems(new ArrayList<>());
        }
        if (CollUtil.isNotEmpty(entity.getItems())) {
            entity.getItems().forEach(item -> item.setDictCode(entity.getDictCode()));
            // 判断字典项是否存在重复值
            List<String> values = entity.getItems().stream().map(BaseDictItem::getValue).distinct().collect(Collectors.toList());
            // For example, values "1","1","2" give 2 distinct against 3 items, so the assertion
            // throws before anything is written.
            Assert.isTrue(values.size() == entity.getItems().size(), "字典项存在重复值,请检查");
        }
        //处理页面删除了的字典项
        List<BaseDictItem> dbItems = dictItemService.listByDictCode(entity.getDictCode());
        // Stored items are matched to incoming ones by id. Incoming temporary ids never equal a
        // stored id, so any stored item not sent back is queued for deletion.
        List<String> removeItems = new ArrayList<>();
        dbItems.forEach(dbItem -> {
            BaseDictItem exist = CollUtil.getFirst(entity.getItems(), (item) -> {
                return StrUtil.equals(item.getId(), dbItem.getId());
            });
            if (exist == null) {
                removeItems.add(dbItem.getId());
            }
        });
        // Deletion runs before the header and items are saved, inside the same transaction, so a
        // later failure rolls it back.
        dictItemService.removeByIds(removeItems);
        saveOrUpdate(entity);
        if (DictType.LIST.equals(entity.getDictType())) {
            // Id中含有TMP说明是临时创建的,删除Id
            entity.getItems().forEach(item -> {
                // Clearing the temporary id makes saveOrUpdateBatch insert the item with a
                // generated id, while items with real ids are updated.
                if (item.getId().contains("TMP")) {
                    item.setId(null);
                }
            });
            dictItemService.saveOrUpdateBatch(entity.getItems());
        } else if (DictType.TREE.equals(entity.getDictType())) {
            // 树形字典,Id中含有TMP的节点在数据库中还没有创建,需要先根据层级从小到大创建再更新
            List<BaseDictItem> items = entity.getItems();
            // 所有的id
            List<String> ids = items.stream().map(BaseDictItem::getId).collect(Collectors.toList());
            // 旧的父id和新的父id的映射关系
            Map<String, String> pidMap = new HashMap<>();
            // 第一次保存,父节点一定不在所有节点的id范围内
            while (!ids.isEmpty()) {
                // 筛选出来所有父id不在所有id中的节点,表示它是本次要保存的根节点(层级相对较小)
                List<BaseDictItem> curRootList = items.stream().filter((item) -> !ids.contains(item.getPid())).collect(Collectors.toList());
                // Example: A (TMP1, pid "0") and B (TMP2, pid TMP1) give ids [TMP1, TMP2]. In pass
                // 1 only A qualifies; it is inserted as N1, mapped TMP1→N1, and B's pid becomes
                // N1. In pass 2, ids is [TMP2], so B qualifies and is inserted. A qualifies again
                // because its pid is still outside ids, and is updated by id.
                for (BaseDictItem curRoot : curRootList) {
                    // 移除本次要保存的根节点数据,防止陷入下次死循环,也方便下次筛选更深层级的节点
                    ids.remove(curRoot.getId());
                    // 如果是新节点
                    if (curRoot.getId().contains("TMP")) {
                        // The temporary id must be kept before saving, because save replaces it
                        // with the generated id read back just below.
                        String oldId = curRoot.getId();
                        // 清空旧Id让Mybatis会自动生成
                        curRoot.setId(null);
                        dictItemService.save(curRoot);
                        String newId = curRoot.getId();
                        // 旧Id和新Id分别对应,供后续子节点使用新Id
                        pidMap.put(oldId, newId);
                    } else {
                        // Covers nodes that already have real ids, and nodes inserted in an
                        // earlier pass, which now carry generated ids.
                        dictItemService.updateById(curRoot);
                    }
                }
                // Only children of nodes inserted in this pass have a mapped pid. Rewriting it
                // moves them off the temporary id, so they qualify as roots in the next pass.
                items.forEach(item -> {
                    if (StrUtil.isNotBlank(pidMap.get(item.getPid()))) {
                        item.setPid(pidMap.get(item.getPid()));
                    }
                });
                // 清空旧Id和新Id对应map
                pidMap.clear();
            }
        }
        // Rebuilt from the database rather than from the entity, so the translation cache matches
        // what was actually stored.
        refreshDictTransCache(entity.getDictCode());
        return entity;
    }

    /**
     * Loads the dictionary through findByCode and rejects a missing or embedded one. It then
     * removes the header, every item with that code, and the translation group.
     */
    @CacheEvict(value = CACHE_NAME, allEntries = true)
    @Transactional(rollbackFor = Exception.class)
    public void deleteByCode(String dictCode) {
        BaseDict entity = findByCode(dictCode);
        Assert.notNull(entity, "字典[{}]不存在", dictCode);
        Assert.isFalse(YesNo.Y.equals(entity.getEmbed()), "内置字典不可删除");
        removeById(entity);
        dictItemService.removeByDictCode(dictCode);
        dictionaryTransService.clearCache(Map.of("dictGroupCode", dictCode));
    }

    /**
     * Same as deleteByCode, except the row is located by id and the code used for item and
     * translation cleanup is read from it.
     */
    @CacheEvict(value = CACHE_NAME, allEntries = true)
    @Transactional(rollbackFor = Exception.class)
    public void deleteById(String id) {
        BaseDict entity = getById(id);
        Assert.notNull(entity, "字典[{}]不存在", id);
        Assert.isFalse(YesNo.Y.equals(entity.getEmbed()), "内置字典不可删除");
        removeById(entity);
        dictItemService.removeByDictCode(entity.getDictCode());
        dictionaryTransService.clearCache(Map.of("dictGroupCode", entity.getDictCode()));
    }


    /**
     * When the entity's id has no text, the id condition is skipped, so any existing row with the
     * same code counts as a repeat.
     */
    public boolean hasRepeat(BaseDict entity) {
        return exists(BASE_DICT.DICT_CODE.eq(entity.getDictCode())
                .and(BASE_DICT.ID.ne(entity.getId(), If::hasText))
        );
    }

    /**
     * Skips the embed check that saveDict applies. Stored items for the code are all removed, then
     * the given items are batch-saved as they are, without setting their dictCode or remapping
     * pids.
     */
    @CacheEvict(value = CACHE_NAME, allEntries = true)
    public void saveEmbedDict(BaseDict entity) {
        Assert.isFalse(hasRepeat(entity), "字典编码[{}]已存在", entity.getDictCode());
        saveOrUpdate(entity);
        dictItemService.removeByDictCode(entity.getDictCode());
        dictItemService.saveOrUpdateBatch(entity.getItems());
    }

    /**
     * Loads relations as mapped on BaseDict, filtered to embedded dictionaries only.
     */
    public List<BaseDict> listEmbedDicts() {
        return mapper.selectListWithRelationsByQuery(QueryWrapper.create().eq(BaseDict::getEmbed, YesNo.Y));
    }

    public List<BaseDict> allDictList() {
        return mapper.selectListWithRelationsByQuery(new QueryWrapper());
    }


    /**
     * Null results are not cached, so a value without an item is looked up again on the next call
     * rather than staying null until eviction.
     */
    @Cacheable(value = CACHE_NAME, key = "#root.methodName+'.'+#dictCode+'.'+#value", unless = "#result == null")
    public String getDictLabel(String dictCode, String value) {
        return dictItemService.getDictLabel(dictCode, value);
    }

    /**
     * Does nothing when no dictionary has the code.
     */
    public void refreshDictTransCache(String dictCode) {
        BaseDict dict = mapper.selectOneByQuery(QueryWrapper.create().eq(BaseDict::getDictCode, dictCode));
        if (dict != null) {
            List<BaseDictItem> items = dictItemService.listByDictCode(dict.getDictCode());
            Map<String, String> itemMap = new HashMap<>();
            // If two items share a value, the later one's label overwrites the earlier in the map.
            CollUtil.forEach(items, (index, baseDictItem) -> {
                itemMap.put(baseDictItem.getValue(), baseDictItem.getLabel());
            });
            dictionaryTransService.refreshCache(dict.getDictCode(), itemMap);
        }
    }


}
