/*
 * Holds one dictionary entry as a tree node linked to its dictionary by dictCode. It exposes id
 * and pid for tree building and a children list that is not stored.
 */
package com.callevex.web.core.entity;

import com.callevex.web.core.interfaces.ITreeNode;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

@Setter
@Getter
@Accessors(chain = true)
@FieldNameConstants
@Table("base_dict_item")
public class BaseDictItem implements ITreeNode<BaseDictItem, String> {

    @Id
    private String id;

    private String dictCode;

    /**
     * Defaults to "0", the parent value for top-level items. The four-argument constructor sets it
     * again, so items from BaseDict.addItem are roots.
     */
    private String pid = "0";

    private String value;

    private String label;

    private Integer orderNo;

    @Column(ignore = true)
    private List<BaseDictItem> children;

    public BaseDictItem() {
    }

    public BaseDictItem(String dictCode, String value, String label, Integer orderNo) {
        this.dictCode = dictCode;
        this.pid = "0";
        this.value = value;
        this.label = label;
        this.orderNo = orderNo;
    }

    @Override
    public String id() {
        return this.id;
    }

    @Override
    public String pid() {
        return this.pid;
    }

    @Override
    public List<BaseDictItem> getChildren() {
        // Created lazily so tree code can append children without a null check. The column is
        // ignored, so children are never persisted.
        if (this.children == null) this.children = new ArrayList<>();
        return this.children;
    }
}
