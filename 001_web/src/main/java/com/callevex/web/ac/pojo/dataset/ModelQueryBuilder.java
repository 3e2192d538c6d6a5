/*
 * Describes a structured query over models: the selected fields, one main model, any joined
 * models, the conditions, the groupings and the orderings. Each field is referenced by a
 * "tableKey.fieldCode" string. The nested classes split these strings into table key and field
 * code, and return null when a string does not have exactly two parts. isValid checks the minimum
 * setup: a main model code, at least one field, and complete join settings.
 */
package com.callevex.web.ac.pojo.dataset;

import com.callevex.web.ac.enums.Condition;
import com.callevex.web.ac.enums.ConditionType;
import com.callevex.web.ac.enums.JoinType;
import com.callevex.web.ac.enums.Order;
import com.callevex.web.ac.enums.QueryFieldFunc;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.text.split.SplitUtil;

/**
 * @Description: 模型构造器
 * @Title: QueryBuilder 构造器
 * 注意: tableKey 是根据查询顺序排列的字母序列，a 作为 main model 的实际名称，b 则为第一个 join model 的名称
 * 以此类推
 */
@Accessors(chain = true)
@Setter
@Getter
public class ModelQueryBuilder {

    /**
     * 查询主题的 fields, 这里需要展示需要的字段信息
     */
    private List<QueryField> fields;
    /**
     * 主题 queryModel
     */
    private QueryModel main;
    /**
     * 关联模型信息
     */
    private List<JoinModel> joins;
    /**
     * 条件, 这里涉及的字段需要自动的添加，添加进去了
     */
    private List<QueryCondition> conditions;
    /**
     * 分组
     */
    private List<QueryOrder> groups;
    /**
     * orders, 需要注意对应的字段信息
     */
    private List<QueryOrder> orders;

    /**
     * 有效性检查，有一票否决权
     * 1、是否存在 fields
     * 2、是否存在主题表
     * 3、每个 join 的配置是否完整
     */
    public boolean isValid() {

        // 存在主题表想
        if(main == null || StrUtil.isBlank(main.getModelCode())) {
            // A missing main model or a blank model code fails at once, before the fields or joins
            // are looked at.
            return false;
        }
        // 存在字段信息
        if(CollUtil.isEmpty(fields)) {
            // A null or empty field list fails.
            return false;
        }
        // 检查每个 join 的模型与关联字段是否齐全
        AtomicBoolean isValid = new AtomicBoolean(true);
        // The flag is an AtomicBoolean because the lambda cannot assign a local variable. Every
        // join is visited even after one has failed.
        CollUtil.forEach(joins, (index, joinModel) -> {
            // A join needs a non-blank modelCode, mainField and joinField. Its joinType and
            // tableKey are not checked here.
            if(StrUtil.isBlank(joinModel.getModelCode()) || StrUtil.isBlank(joinModel.getMainField()) || StrUtil.isBlank(joinModel.getJoinField())) {
                isValid.set(false);
            }
        });
        return isValid.get();
    }

    /**
     * QueryField
     */
    @Accessors(chain = true)
    @Getter
    @Setter
    public static class QueryField {

        /**
         * 代码，带了表的 Key
         */
        private String fieldKey;
        /**
         * 别名
         */
        private String alias;
        /**
         * 聚合函数
         */
        private QueryFieldFunc func;

        /**
         * Splits fieldKey on ".", so "a.name" gives "a", while "name" alone or "a.b.c" gives null.
         */
        public String getTableKey() {
            List<String> list = SplitUtil.split(fieldKey, ".");
            if(list.size() == 2) {
                return list.get(0);
            }
            return null;
        }

        /**
         * Returns the second part of fieldKey, for example "name" from "a.name". Each call splits
         * the string again.
         */
        public String getFieldCode() {
            List<String> list = SplitUtil.split(fieldKey, ".");
            if(list.size() == 2) {
                return list.get(1);
            }
            return null;
        }
    }

    /**
     * Main QueryModel
     */
    @Accessors(chain = true)
    @Setter
    @Getter
    public static class QueryModel {

        /**
         * 主表Key
         */
        private String tableKey;
        /**
         * modelCode
         */
        private String modelCode;
        /**
         * as
         */
        private String alias;
    }

    /**
     * JoinModel
     */
    @Accessors(chain = true)
    @Setter
    @Getter
    public static class JoinModel {

        /**
         * 关联表 Key
         */
        private String tableKey;
        /**
         * modelCode
         */
        private String modelCode;
        /**
         * as
         */
        private String alias;
        /**
         * 当前关联模型的字段
         */
        private String joinField;
        /**
         * 关联关系
         * left join right on main.mainField = join.joinField
         */
        private JoinType joinType;
        /**
         * 主表字段
         */
        private String mainField;
    }

    /**
     * WhereCondition
     */
    @Accessors(chain = true)
    @Setter
    @Getter
    public static class QueryCondition {

        /**
         * 查询字段
         */
        private String fieldKey;
        /**
         * 关系
         */
        private Condition condition;
        /**
         * 取值, 判断是 value 还是 表达式
         */
        private ConditionType type;
        /**
         * 取值，与 type 密切相关
         */
        private String value;

        /**
         * Uses the same split as QueryField and returns the table key of the left-hand field.
         */
        public String getTableKey() {
            List<String> list = SplitUtil.split(fieldKey, ".");
            if(list.size() == 2) {
                return list.get(0);
            }
            return null;
        }

        public String getFieldCode() {
            List<String> list = SplitUtil.split(fieldKey, ".");
            if(list.size() == 2) {
                return list.get(1);
            }
            return null;
        }

        /**
         * Reads value as a "tableKey.fieldCode" reference, so "b.id" gives "b". The split ignores
         * the condition type, so a literal such as "3.5" also gives "3".
         */
        public String getRightTableKey() {
            List<String> list = SplitUtil.split(value, ".");
            if(list.size() == 2) {
                return list.get(0);
            }
            return null;
        }

        /**
         * Returns the field part of value, for example "id" from "b.id", or null when value does
         * not split into exactly two parts.
         */
        public String getRightFieldCode() {
            List<String> list = SplitUtil.split(value, ".");
            if(list.size() == 2) {
                return list.get(1);
            }
            return null;
        }

    }

    /**
     * Order
     */
    @Accessors(chain = true)
    @Setter
    @Getter
    public static class QueryOrder {
        /**
         * 排序字段
         */
        private String fieldKey;
        /**
         * 排序规则
         */
        private Order order;

        /**
         * Groups and orders both hold QueryOrder, so both use this split; "a.created" gives "a".
         */
        public String getTableKey() {
            List<String> list = SplitUtil.split(fieldKey, ".");
            if(list.size() == 2) {
                return list.get(0);
            }
            return null;
        }

        /**
         * "a.created" gives "created". The result is null when fieldKey does not have exactly one
         * dot.
         */
        public String getFieldCode() {
            List<String> list = SplitUtil.split(fieldKey, ".");
            if(list.size() == 2) {
                return list.get(1);
            }
            return null;
        }
    }

}
