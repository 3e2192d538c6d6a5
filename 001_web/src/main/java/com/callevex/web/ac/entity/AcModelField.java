/*
 * Maps one field of a data model to a row of table ac_model_field, holding both its model identity
 * (model code, field code and key) and its database column definition. settleField normalises the
 * column name and fills unset attributes with defaults. columnStr and toDbColumn read that
 * definition into a JSON string or an anyline Column, and fromDbColumn builds a field back from an
 * anyline Column. columnStr dereferences colName and fieldType, and toDbColumn dereferences
 * fieldType, so both need those set, and settleField supplies only the fieldType default.
 */
package com.callevex.web.ac.entity;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.ac.enums.EmbedFields;
import com.callevex.web.ac.enums.dict.FieldType;
import com.callevex.web.ac.pojo.FieldUIConfig;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;
import com.mybatisflex.core.handler.Fastjson2TypeHandler;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;
import lombok.val;

import org.dromara.core.trans.anno.Trans;
import org.dromara.core.trans.vo.TransPojo;
import org.dromara.hutool.core.convert.ConvertUtil;
import org.dromara.hutool.core.text.NamingCase;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.util.ObjUtil;

@Schema(name = "模型字段", title = "")
@Accessors(chain = true)
@FieldNameConstants
@Table("ac_model_field")
@Data
public class AcModelField extends AuditEntity  implements TransPojo {

    @Schema(name = "字段ID", title = "")
    @Id
    private String fieldId;


    @Schema(name = "字段key", title = "")
    private String fieldKey;
    @Schema(name = "模型编码", title = "")
    private String modelCode;
    @Schema(name = "字段编码", title = "")
    private String fieldCode;

    @Schema(name = "字段名称", title = "")
    private String fieldName;

    @Schema(name = "数据库列名", title = "")
    private String colName;

    @Schema(name = "最后一次同步后的数据库列名", title = "")
    private String lastDbName;

    @Schema(name = "字段类型", title = "")
    @Trans(type = "dictionary", key = "FieldType")
    private FieldType fieldType;

    @Schema(name = "字段长度", title = "")
    private Integer fieldSize;

    @Schema(name = "字段精度", title = "")
    private Integer fieldScale;

    @Schema(name = "是否唯一性验证", title = "")
    private YesNo isUnique;

    /**
     * Persisted as a JSON string through the Fastjson2 type handler rather than as separate
     * columns.
     */
    @Schema(name = "ui建议", title = "")
    @Column(typeHandler = Fastjson2TypeHandler.class)
    private FieldUIConfig uiConfig;

    @Schema(name = "是否主键", title = "")
    private YesNo isPk;

    @Schema(name = "必填", title = "")
    private YesNo notNull;

    @Schema(name = "默认值", title = "")
    private String defValue;

    @Schema(name = "备注", title = "")
    private String rmk;

    @Schema(name = "排序号", title = "")
    private Integer orderNo;

    @Schema(name = "内置字段", title = "")
    @Trans(type = "dictionary", key = "YesNo")
    private YesNo embed;

    /**
     * Excluded from table mapping by ignore = true, so it is never stored and has to be filled in
     * memory for display.
     */
    @Schema(name = "字段类型简称,用作前台展示", title = "")
    @Column(ignore = true)
    private String typeAbbr;



    /**
     * 提取列配置信息
     *
     * @return 列配置信息
     */
    public String columnStr() {
        val json = new JSONObject();
        // Lower-cased on output as well, so the JSON matches what settleField stores even if
        // settleField was not called; a null colName throws here.
        json.put("column", colName.toLowerCase());
        json.put("type", fieldType.getStandardType());
        json.put("size", fieldSize);
        json.put("scale", fieldScale);

        // Enums are written by name, for example "Y" or "N", and an unset value stays null in the
        // JSON.
        json.put("pk", isPk != null ? isPk.name() : null);
        json.put("notNull", notNull != null ? notNull.name() : null);
        json.put("defValue", defValue);

        return json.toString();
    }


    /**
     * The steps run in order: the column name is lower-cased first, so a new field (null fieldId)
     * with modelCode "user" and colName "USER_NAME" gets colName "user_name", fieldCode "userName"
     * and fieldKey "user.userName". Fields that already have an id keep their fieldCode.
     */
    public void settleField() {
        //        数据库列名
        if (StrUtil.isNotBlank(colName)) {
            //这里统一转换成小写
            colName = colName.toLowerCase();
        }

        //        字段编码
        if (fieldId == null) {
            fieldCode = NamingCase.toCamelCase(colName);
        }

        //        字段key
        if (StrUtil.isBlank(fieldKey)) {
            fieldKey = StrUtil.join(".", modelCode, fieldCode);
        }

        //        是否主键
        isPk = ObjUtil.defaultIfNull(isPk, YesNo.N);
        //        字段类型
        fieldType = ObjUtil.defaultIfNull(fieldType, FieldType.STRING);
        //        字段长度
        fieldSize = ObjUtil.defaultIfNull(fieldSize, fieldType.getSize());
        //        字段精度
        fieldScale = ObjUtil.defaultIfNull(fieldScale, fieldType.getScale());
        //        必填
        notNull = ObjUtil.defaultIfNull(notNull, YesNo.N);
        //        内置字段
        embed = ObjUtil.defaultIfNull(embed, YesNo.N);
    }

    public org.anyline.metadata.Column toDbColumn() {
        org.anyline.metadata.Column column = new org.anyline.metadata.Column();
        column.setName(this.getColName())
                .setPrimary(this.getIsPk() == YesNo.Y)
                .setNullable(this.getNotNull() == YesNo.N)
                .setComment(this.getFieldName())
                .setDefaultValue(this.getDefValue());

        column.setTypeName(this.getFieldType().getStandardType().getName());
        // The one fieldSize value is used for both precision and length.
        column.setPrecision(this.getFieldSize());
        column.setLength(this.getFieldSize());
        column.setScale(this.getFieldScale());
        return column;
    }

    public static AcModelField fromDbColumn(org.anyline.metadata.Column dbColumn) {
        AcModelField modelField = new AcModelField();

        // Embedded columns come entirely from EmbedFields, so their comment, position and default
        // from the database are not copied here.
        if (EmbedFields.isEmbedField(dbColumn.getName())) {
            modelField = EmbedFields.buildEmbedField(dbColumn.getName());
        } else {
            modelField.setColName(dbColumn.getName());
            modelField.setFieldCode(NamingCase.toCamelCase(dbColumn.getName()));
            // A blank column comment falls back to the camel-case code, so "user_name" with no
            // comment is named "userName".
            modelField.setFieldName(StrUtil.defaultIfBlank(dbColumn.getComment(), modelField.getFieldCode()));
            modelField.setOrderNo(dbColumn.getPosition());
            modelField.setEmbed(YesNo.N);
            modelField.setDefValue(dbColumn.getDefaultValue() == null ? null : dbColumn.getDefaultValue().toString());
            // The database nullable flag is inverted into notNull: nullable gives N and not
            // nullable gives Y.
            modelField.setNotNull(ConvertUtil.toBoolean(dbColumn.isNullable()) ? YesNo.N : YesNo.Y);
            modelField.setIsPk(ConvertUtil.toBoolean(dbColumn.isPrimaryKey()) ? YesNo.Y : YesNo.N);
            modelField.setFieldType(FieldType.getByCategory(dbColumn.getTypeMetadata().getCategory()));
            modelField.setFieldSize(dbColumn.getLength());
            // Scale is copied only for DOUBLE; other types keep a null scale until settleField
            // defaults it from the type.
            if (modelField.getFieldType() == FieldType.DOUBLE) {
                modelField.setFieldScale(dbColumn.getScale());
            }
        }
        return modelField;
    }

    @Override
    public String toString() {
        // Lists the identifying and column fields but leaves out fieldKey, isUnique, uiConfig,
        // orderNo, lastDbName, typeAbbr and the inherited audit fields.
        return "DesModelField{" +
                "fieldId='" + fieldId + '\'' +
                ", modelCode='" + modelCode + '\'' +
                ", fieldCode='" + fieldCode + '\'' +
                ", fieldName='" + fieldName + '\'' +
                ", colName='" + colName + '\'' +
                ", fieldType=" + fieldType +
                ", fieldSize=" + fieldSize +
                ", fieldScale=" + fieldScale +
                ", isPk=" + isPk +
                ", notNull=" + notNull +
                ", defValue='" + defValue + '\'' +
                ", rmk='" + rmk + '\'' +
                ", embed=" + embed +
                '}';
    }
}
