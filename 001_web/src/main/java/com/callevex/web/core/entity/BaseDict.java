/*
 * Maps a data dictionary row of table base_dict and keeps it in step with dictionaries found by
 * scanning. buildWith creates a new entity from a ScannedDict, updateByScannedDict overwrites an
 * existing one in place, and equalTo tells whether such an update would change anything. Both
 * builders turn each scanned item into a BaseDictItem through addItem, keyed by the dictionary
 * code. Items load by dictCode ordered by order_no, so an item's orderNo is its position in the
 * scanned list.
 */
package com.callevex.web.core.entity;

import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.DictType;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.pojo.ScannedDict;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.RelationOneToMany;
import com.mybatisflex.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

import org.dromara.core.trans.anno.Trans;
import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.text.StrUtil;

@Getter
@Setter
@Accessors(chain = true)
@FieldNameConstants
@Table("base_dict")
public class BaseDict extends AuditEntity {

    @Id
    private String id;

    /**
     * 字典名称
     */
    private String dictName;

    /**
     * 字典编码
     */
    private String dictCode;

    /**
     * 字典描述
     */
    private String description;

    /**
     * 字典来源类型
     * {@link DictType}
     */
    @Trans(type = "dictionary", key = "DictType")
    private DictType dictType;

    /**
     * 是否内嵌字典
     * {@link YesNo}
     */
    @Trans(type = "dictionary", key = "YesNo")
    private YesNo embed;

    /**
     * 字典项(内嵌字典时)
     */
    @RelationOneToMany(selfField = "dictCode", targetField = "dictCode", orderBy = "order_no")
    private List<BaseDictItem> items;

    /**
     * Creates the items list on first use, so an entity whose items were never loaded or set can
     * still collect items. The new item is a root node with pid "0" and is returned so the caller
     * can set more on it.
     */
    public BaseDictItem addItem(String dictCode, String value, String text, Integer orderNo) {
        if (this.items == null) this.items = new ArrayList<>();
        BaseDictItem item = new BaseDictItem(dictCode, value, text, orderNo);
        this.items.add(item);
        return item;
    }

    /**
     * 以扫描到的字典信息更新字典
     *
     * @param scannedDict 扫描到的字典
     * @return 更新后的字典
     */
    public BaseDict updateByScannedDict(ScannedDict scannedDict) {
        setDictCode(scannedDict.getCode())
                .setDictType(DictType.LIST)
                .setEmbed(YesNo.Y)
                .setDictName(scannedDict.getName())
                .setDescription(scannedDict.getDescription());
        // Replaces rather than clears the list, so items loaded earlier are dropped from this
        // entity. The id is left as it is, so the entity keeps its identity. The lambda's first
        // argument is the element's index, used as orderNo.
        this.items = new ArrayList<>();
        CollUtil.forEach(scannedDict.getItems(), (orderNo, item) -> {
            this.addItem(scannedDict.getCode(), item.getValue(), item.getText(), orderNo);
        });
        return this;
    }

    /**
     * 仅判断重要的字典特征是否与 {@link ScannedDict} 相同
     *
     * @return 是否相同
     */
    public boolean equalTo(ScannedDict scannedDict) {
        List<String> itemList = new ArrayList<>();
        // Stored items become "value,label" strings and scanned items "value,text" strings. An
        // empty disjunction means both lists hold the same strings regardless of order, so orderNo
        // is not compared. Example: stored [1,Male; 2,Female] and scanned [2,Female; 1,Male] count
        // as equal.
        CollUtil.forEach(this.items, (i, item) -> itemList.add(StrUtil.join(",", item.getValue(), item.getLabel())));
        List<String> scannedItemList = new ArrayList<>();
        CollUtil.forEach(scannedDict.getItems(), (i, item) -> scannedItemList.add(StrUtil.join(",", item.getValue(), item.getText())));
        // dictType is not compared, while embed must be Y. StrUtil.equals treats two nulls as
        // equal.
        return StrUtil.equals(this.dictName, scannedDict.getName())
                && StrUtil.equals(this.dictCode, scannedDict.getCode())
                && YesNo.Y.equals(this.embed)
                && StrUtil.equals(this.description, scannedDict.getDescription())
                && CollUtil.disjunction(itemList, scannedItemList).isEmpty();
    }

    /**
     * 以 {@link ScannedDict} 构建新字典实体
     *
     * @param scannedDict {@link ScannedDict}
     * @return 新字典
     */
    public static BaseDict buildWith(ScannedDict scannedDict) {
        BaseDict baseDict = new BaseDict();
        baseDict.setDictCode(scannedDict.getCode())
                .setDictType(DictType.LIST)
                .setEmbed(YesNo.Y)
                .setDictName(scannedDict.getName())
                .setDescription(scannedDict.getDescription());
        // Unlike updateByScannedDict, this does not preset items, so with no scanned items the
        // list stays null. No id is set here.
        CollUtil.forEach(scannedDict.getItems(), (orderNo, item) -> {
            baseDict.addItem(scannedDict.getCode(), item.getValue(), item.getText(), orderNo);
        });
        return baseDict;
    }
}
