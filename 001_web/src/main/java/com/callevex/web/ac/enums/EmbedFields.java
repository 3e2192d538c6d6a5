/*
 * Defines the built-in columns, each with its column name, display name, field type and a supplier
 * for its fill value. The lookups match column names without regard to case, and buildEmbedField
 * turns a matching constant into an AcModelField marked as embedded.
 */
package com.callevex.web.ac.enums;

import com.callevex.web.ac.entity.AcModelField;
import com.callevex.web.ac.enums.dict.FieldType;
import com.callevex.web.config.security.SecurityUtil;
import com.callevex.web.core.enums.YesNo;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Supplier;

import lombok.Getter;

import org.dromara.hutool.core.date.DateTime;
import org.dromara.hutool.core.text.NamingCase;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.util.EnumUtil;

/**
 * 内置字段
 */
@Getter
public enum EmbedFields {

    TENANT_ID("tenant_id", "租户ID", FieldType.STRING, () -> ""),
    /**
     * Fill values come from suppliers, so DateTime::now and SecurityUtil::getUserId run on each
     * get() and not once at enum load; LOGIC_DELETE always yields 0.
     */
    LOGIC_DELETE("deleted", "逻辑删除", FieldType.LOGIC_DELETE, () -> 0),
    CREATE_BY("create_by", "创建人", FieldType.STRING, SecurityUtil::getUserId),
    CREATE_TIME("create_time", "创建时间", FieldType.DATE, DateTime::now),
    MODIFY_BY("modify_by", "修改人", FieldType.STRING, SecurityUtil::getUserId),
    MODIFY_TIME("modify_time", "修改时间", FieldType.DATE, DateTime::now);

    private final String colName;
    private final FieldType fieldType;
    private final String fieldName;
    // 嵌入字段的值
    private final Supplier fillValue;

    /**
     * Parameters come in the order column name, display name, type, supplier, which the constants
     * above follow.
     */
    EmbedFields(String colName, String fieldName, FieldType fieldType, Supplier fillValue) {
        this.colName = colName;
        this.fieldType = fieldType;
        this.fieldName = fieldName;
        this.fillValue = fillValue;
    }

    /**
     * The match ignores case, so "CREATE_BY" finds CREATE_BY.
     */
    public static EmbedFields getByCol(String colName) {
        return EnumUtil.getBy(EmbedFields.class, embedFields -> StrUtil.equalsIgnoreCase(embedFields.getColName(), colName));
    }

    public static boolean isEmbedField(String colName) {
        return Arrays.stream(values()).anyMatch(embedFields -> StrUtil.equalsIgnoreCase(embedFields.getColName(), colName));
    }

    /**
     * 构建嵌入字段,新建模型时，自动将嵌入字段填入字段模型中
     *
     * @param colName 数据库字段名
     * @return 字段模型
     */
    public static AcModelField buildEmbedField(String colName) {
        // The field code is camel-cased from the argument, so create_by becomes createBy, while
        // the column name is taken from the constant.
        Optional<EmbedFields> optional = Arrays.stream(values()).filter(embedFields -> StrUtil.equalsIgnoreCase(embedFields.getColName(), colName)).findFirst();
        if (optional.isPresent()) {
            EmbedFields embedField = optional.get();
            AcModelField field = new AcModelField();
            field.setEmbed(YesNo.Y).setColName(embedField.getColName()).setFieldCode(NamingCase.toCamelCase(colName)).setFieldName(embedField.getFieldName());
            field.setFieldType(embedField.getFieldType()).setFieldSize(embedField.getFieldType().getSize());
            field.setIsPk(YesNo.N).setNotNull(YesNo.Y);
            // Orders are offset past 10000 by declaration order, so TENANT_ID gets 10000 and
            // MODIFY_TIME gets 10005; reordering the constants changes these numbers.
            field.setOrderNo(10000 + embedField.ordinal());
            return field;
        }
        // Columns that are not built-in give null.
        return null;
    }
}
