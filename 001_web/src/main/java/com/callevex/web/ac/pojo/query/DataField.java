/*
 * Describes one model field as a mybatis-flex QueryColumn plus its metadata and flags. of() builds
 * an instance from an AcModelField entity. Callers can then set a table and alias, which go
 * straight into the wrapped column. valueToDb and valuesToDb turn text into database values
 * through the field's FieldType. toSelectOption exposes the field as a SelectOption carrying a
 * chosen subset of its properties.
 */
package com.callevex.web.ac.pojo.query;

import com.callevex.web.ac.entity.AcModelField;
import com.callevex.web.ac.enums.TransType;
import com.callevex.web.ac.enums.dict.FieldType;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.pojo.SelectOption;
import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.query.QueryTable;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

import org.dromara.hutool.core.bean.BeanUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.text.split.SplitUtil;

@Getter
@Setter(AccessLevel.PUBLIC)
@Accessors(chain = true)
@EqualsAndHashCode
@FieldNameConstants
public class DataField implements Serializable {

    /**
     * Each instance starts with its own empty column. setTable and setAlias write into whatever
     * column is held, so replacing it through setColumn discards any table or alias set before.
     */
    private QueryColumn column = new QueryColumn();

    private String fieldId;

    private String fieldKey;

    private String modelCode;

    private String fieldCode;

    private String fieldName;

    private FieldType fieldType;

    private Integer fieldSize;

    private String defValue;

    private FieldNature fieldNature;

    private TransType transType;

    private String transCode;

    private boolean logicDelete;

    private boolean pk;

    private boolean unique;

    private boolean required;

    private boolean sort;

    /**
     * Defaults to ascending.
     */
    private boolean sortAsc = true;

    /** 是否为嵌入式字段 */
    private boolean embed = false;

    public void setTable(QueryTable table){
        this.column.setTable(table);
    }

    public void setAlias(String alias){
        this.column.setAlias(alias);
    }

    public String getName(){
        return this.column.getName();
    }

    public String getAlias(){
        return this.column.getAlias();
    }


    public QueryColumn as(String name) {
        return this.column.as(name);
    }


    /**
     * Blank input, meaning null, empty or whitespace only, maps to null before fieldType is
     * touched. Any other text is converted by fieldType, so fieldType must be set.
     */
    public Object valueToDb(String value) {
        if (StrUtil.isBlank(value)) {
            return null;
        }
        return this.fieldType.toDbValue(value);
    }

    /**
     * Splits on commas and converts each piece through fieldType, without the blank check that
     * valueToDb makes. For example, "1,2" yields two converted values.
     */
    public List<Object> valuesToDb(String values) {
        return SplitUtil.split(values, ",")
                .stream()
                .map(s -> this.fieldType.toDbValue(s))
                .collect(Collectors.toList());
    }

    /**
     * Copies matching properties, then derives each flag: logicDelete from the field type, and pk,
     * unique, required and embed only from a Y value. Any other value, including null, gives
     * false. The column is rebuilt from colName after the copy, so it has no table or alias.
     */
    public static DataField of(AcModelField acModelField) {
        final DataField dataField = new DataField();
        BeanUtil.copyProperties(acModelField, dataField);
        dataField.setLogicDelete(acModelField.getFieldType() == FieldType.LOGIC_DELETE);
        dataField.setPk(acModelField.getIsPk() == YesNo.Y);
        dataField.setUnique(acModelField.getIsUnique() == YesNo.Y);
        dataField.setRequired(acModelField.getNotNull() == YesNo.Y);
        dataField.setEmbed(acModelField.getEmbed() == YesNo.Y);
        final QueryColumn queryColumn = new QueryColumn(acModelField.getColName());
        dataField.setColumn(queryColumn);
        return dataField;

    }

    /**
     * Value is fieldCode and label is fieldName. The properties named in propertyNames are added
     * as extra entries. The filter text joins fieldKey and fieldName, so key "age" with name "Age"
     * gives "ageAge".
     */
    public SelectOption toSelectOption() {
        final SelectOption select = SelectOption.of(this.getFieldCode(), this.getFieldName());
        select.putAll(BeanUtil.beanToMap(this, propertyNames));
        select.setFilter(this.getFieldKey() + this.getFieldName());
        return select;
    }

    public QueryColumn column() {
        return column;
    }

    /**
     * Builds a new column from the name alone, so the result carries none of the held column's
     * table or alias.
     */
    public QueryColumn simpleQueryColumn(){
        return new QueryColumn(this.getColumn().getName());
    }

    /**
     * Property names that toSelectOption copies into the option map. They are taken from the
     * Lombok-generated Fields constants, so they follow field renames.
     */
    public static final String[] propertyNames = {Fields.fieldId,
            Fields.fieldKey,
            Fields.fieldName,
            Fields.fieldType,
            Fields.fieldCode,
            Fields.required,
            Fields.transType,
            Fields.transCode};

}
