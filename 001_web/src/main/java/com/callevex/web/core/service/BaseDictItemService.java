/*
 * Stores dictionary items, each a value with a label under a dictionary code, and keeps two caches
 * in step on writes. Every entry of the BaseDictService cache is evicted, and the translation
 * group for the dictionary is dropped and rebuilt through BaseDictService. The rebuild runs after
 * the database write, so the new group reflects it.
 */
package com.callevex.web.core.service;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.callevex.web.core.entity.BaseDictItem;
import com.callevex.web.core.mapper.BaseDictItemMapper;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.List;
import java.util.Map;

import org.dromara.trans.service.impl.DictionaryTransService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import static com.callevex.web.core.entity.table.BaseDictItemTableDef.BASE_DICT_ITEM;

/**
 * <p>
 * 字典项 服务层实现。
 * </p>
 *
 */
@Service
public class BaseDictItemService extends ServiceImpl<BaseDictItemMapper, BaseDictItem> {

    /**
     * Injected as a lazy proxy that is resolved only on its first use.
     */
    @Lazy
    @Autowired
    BaseDictService dictService;

    @Autowired
    DictionaryTransService dictionaryTransService;

    /**
     * A value must be unique within its dictionary; the id exclusion applies only when the id has
     * text, so an item does not clash with itself on update.
     */
    public boolean hasRepeat(BaseDictItem entity) {
        return this.exists(BASE_DICT_ITEM.DICT_CODE.eq(entity.getDictCode())
                .and(BASE_DICT_ITEM.VALUE.eq(entity.getValue()))
                .and(BASE_DICT_ITEM.ID.ne(entity.getId(), If::hasText)));
    }

    public List<BaseDictItem> listByDictCode(String dictCode) {
        return this.list(new QueryWrapper()
                .eq(BaseDictItem::getDictCode, dictCode)
                .orderBy(BaseDictItem::getOrderNo, true));
    }

    public void removeByDictCode(String dictCode) {
        this.remove(BASE_DICT_ITEM.DICT_CODE.eq(dictCode));
    }

    /**
     * 通过字典项编码和字典项值获取字典项标签
     *
     * @param dictCode 字典项编码
     * @param value    字段项值
     * @return 字典项标签
     */
    public String getDictLabel(String dictCode, String value) {
        // A blank value returns null without touching the database.
        if (StrUtil.isBlank(value)) {
            return null;
        }
        BaseDictItem baseDictItem = this.getOne(BASE_DICT_ITEM.DICT_CODE.eq(dictCode).and(BASE_DICT_ITEM.VALUE.eq(value)));
        if (baseDictItem != null) {
            return baseDictItem.getLabel();
        } else {
            return null;
        }
    }

    @CacheEvict(value = BaseDictService.CACHE_NAME, allEntries = true)
    public BaseDictItem saveDictItem(BaseDictItem entity) {
        BaseDictItem baseDictItem = this.getOne(BASE_DICT_ITEM.DICT_CODE.eq(entity.getDictCode()).and(BASE_DICT_ITEM.VALUE.eq(entity.getValue())));
        // Unlike hasRepeat, this check ignores the id, so any existing item with the same code and
        // value makes the save fail, including the item itself.
        Assert.isNull(baseDictItem, "字典项编码重复！");
        this.save(entity);
        refreshDictTransCache(entity.getDictCode());
        return entity;
    }

    @CacheEvict(value = BaseDictService.CACHE_NAME, allEntries = true)
    public void deleteOne(String dictCode, String value) {
        this.remove(BASE_DICT_ITEM.DICT_CODE.eq(dictCode)
                .and(BASE_DICT_ITEM.VALUE.eq(value)));
        // The refresh runs even when nothing matched, so the group is rebuilt regardless.
        refreshDictTransCache(dictCode);
    }

    /**
     * The dictionary's translation group is dropped and rebuilt from the stored items, so removed
     * values lose their labels too.
     */
    private void refreshDictTransCache(String dictCode) {
        // Clearing comes first; in the reverse order it would wipe the group that was just loaded.
        dictionaryTransService.clearCache(Map.of("dictGroupCode", dictCode));
        dictService.refreshDictTransCache(dictCode);
    }

}
