/*
 * Holds the settings for one linked sub-table, reached under an alias, pairing its linking field
 * with the main table's field; linked deletion stays off unless set.
 */
package com.callevex.web.ac.pojo.query;

import com.callevex.web.ac.pojo.ModelRelation;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

/**
 * @Description 关联子表模型表，不引用任何表， 只对应json类型
 */
@Getter
@Setter
@EqualsAndHashCode
@Accessors(chain = true)
@FieldNameConstants
public class RefSubModel implements Serializable {
    private String refAlias;
    private DataModel dataModel; //附表配置
    private DataField refSubField; //关联子表字段配置
    private DataField refMainField; //主表关联字段配置

    private ModelRelation.RelType refType; //关联类型
    private boolean refDelete = false; //联动删除
}
