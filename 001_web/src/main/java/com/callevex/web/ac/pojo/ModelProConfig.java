/*
 * Holds extra per-model settings as a serializable bean: whether deletes cascade, an optional
 * key/label cache setup, and lists of fields to translate, sort by and number serially. TransField
 * describes how one field's value is translated (through a dictionary, another model or a join)
 * and derives its output alias and join key. SerialField builds a colon-joined serial code from
 * its scope, prefix, the current date in the chosen format, and a digit count.
 */
package com.callevex.web.ac.pojo;

import com.callevex.web.ac.enums.SerialNoFormatType;
import com.callevex.web.ac.enums.SerialNoType;
import com.callevex.web.ac.enums.TransType;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.dromara.hutool.core.date.DateUtil;
import org.dromara.hutool.core.text.StrUtil;

@Getter
@Setter
public class ModelProConfig implements Serializable {
    public final static String SERIVAL_CODE_TEMPLATE = "{}:{}:{}:{}";
    private boolean cascadeDelete = false;
    private CacheConfig cacheConfig;
    private List<TransField> transFields;
    private List<SortField> sortFields;
    private List<SerialField> serialFields;


    public static class TransField implements Serializable {
        @Getter
        @Setter
        private String field;
        @Getter
        @Setter
        private TransType type;
        @Getter
        @Setter
        private String dictCode;
        @Getter
        @Setter
        private String modelCode;

        @Getter
        @Setter
        private String joinField;

        @Getter
        @Setter
        private String queryField;

        @Getter
        @Setter
        private String alias;

        /**
         * A TransField is valid only when type and a non-blank field are both set. DICT also needs
         * dictCode, MODEL needs modelCode, and JOIN needs both joinField and queryField; any other
         * type passes on field alone.
         */
        public boolean isValid() {
            if (type != null && !StrUtil.isBlank(field)) {
                if (type == TransType.DICT) {
                    if (StrUtil.isBlank(dictCode)) {
                        return false;
                    }
                } else if (type == TransType.MODEL) {
                    if (StrUtil.isBlank(modelCode)) {
                        return false;
                    }
                } else if (type == TransType.JOIN) {
                    if (StrUtil.isBlank(joinField) || StrUtil.isBlank(queryField)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * An explicit alias always wins. Otherwise JOIN uses queryField and every other type
         * appends Label, so a field named status yields statusLabel.
         */
        public String getAlias() {
            if (StrUtil.isNotBlank(alias)) {
                return alias;
            }
            if (type == TransType.JOIN) {
                return queryField;
            }
            return field + "Label";
        }

        /**
         * Joins modelCode, field and joinField with commas; for example, user, deptId and id give
         * user,deptId,id.
         */
        public String joinConditionKey() {
            return StrUtil.join(",", modelCode, field, joinField);
        }
    }

    public static class SortField implements Serializable {
        @Getter
        private String field;
        @Getter
        private String asc;

        public void setField(String field) {
            this.field = field;
        }

        public void setAsc(String asc) {
            this.asc = asc;
        }
    }

    public static class SerialField implements Serializable {
        @Getter
        @Setter
        private String field;
        @Getter
        @Setter
        private SerialNoType type = SerialNoType.GLOBAL;
        @Getter
        @Setter
        private String prefix;
        @Getter
        @Setter
        private SerialNoFormatType format = SerialNoFormatType.YYYYMMDD;
        @Getter
        @Setter
        private Integer digit;
        @Getter
        @Setter
        private Long startNo;

        /**
         * digit defaults to 4 and is written back to the field, so later calls see 4. type and
         * format must be non-null, because the switch and the date formatting use them directly.
         * For example, FIELD scope with model order, field no, prefix SO and digit 4 yields
         * order.no:SO:, then today's date in the format pattern, then :4.
         */
        public String getSerialCode(String modelCode) {
            if (digit == null) {
                digit = 4;
            }
            String typeStr = "";
            switch (type) {
                case GLOBAL:
                    typeStr = SerialNoType.GLOBAL.name();
                    break;
                case MODEL:
                    typeStr = modelCode;
                    break;

                case FIELD:
                    typeStr = modelCode + "." + field;
                    break;
                default:
                    typeStr = SerialNoType.GLOBAL.name();
            }
            String timeFormat = DateUtil.format(DateUtil.now(), format.getFormat());
            return StrUtil.format(SERIVAL_CODE_TEMPLATE, typeStr, prefix, timeFormat, digit);
        }
    }

    public static class CacheConfig implements Serializable {

        @Getter
        @Setter
        private boolean enable;

        @Getter
        @Setter
        private String keyField;

        @Getter
        @Setter
        private String labelField;

    }
}
