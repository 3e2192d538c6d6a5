/*
 * Builds a runtime description of a configured data model from an AcModel entity, then uses it to
 * build mybatis-flex queries and to post-process result rows. The static of method copies matching
 * properties and wraps the physical table under alias t. It then fills native fields, translation
 * and join fields, sort fields, serial fields and sub-model references, in that order, because
 * each later step resolves fields by code among the native ones. getModelQueryWrapper assembles a
 * select with left joins, the logic-delete filter and ordering from that state. toModelRow,
 * toModelRows and toModelRowPage replace translated column values through AcDataTransService.
 */
package com.callevex.web.ac.pojo.query;

import com.callevex.web.ac.entity.AcModel;
import com.callevex.web.ac.entity.AcModelField;
import com.callevex.web.ac.enums.TransType;
import com.callevex.web.ac.enums.dict.ModelDataType;
import com.callevex.web.ac.enums.dict.ModelType;
import com.callevex.web.ac.pojo.ModelProConfig;
import com.callevex.web.ac.pojo.ModelRelation;
import com.callevex.web.ac.pojo.ModelRow;
import com.callevex.web.ac.pojo.TreeFields;
import com.callevex.web.ac.service.AcDataTransService;
import com.callevex.web.ac.service.AcModelService;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.query.QueryCondition;
import com.mybatisflex.core.query.QueryTable;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Row;
import com.mybatisflex.core.row.RowKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;
import lombok.extern.slf4j.Slf4j;

import org.dromara.hutool.core.bean.BeanUtil;
import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.convert.ConvertUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.text.split.SplitUtil;
import org.dromara.hutool.extra.spring.SpringUtil;

/**
 * Lombok generates a getter and a chainable setter for every field, plus a nested Fields class of
 * field-name constants.
 */
@Slf4j
@Getter
@Setter
@Accessors(chain = true)
@FieldNameConstants
/**
 * 数据模型对象
 */
public class DataModel implements Serializable {

    /**
     * 模型主键
     */
    private String modelId;
    /**
     * 模型编码
     */
    private String modelCode;
    /**
     * 应用编码
     */
    private String appCode;
    /**
     * 模型名称
     */
    private String modelName;
    /**
     * 实际表
     */
    private QueryTable table;
    /**
     * 模型类型
     */
    private ModelType modelType;
    /**
     * 基础类型
     */
    private ModelDataType dataType;
    /**
     * 树形字段
     */
    private TreeFields treeFields;
    /**
     * 是否级联
     */
    private boolean cascadeDelete = false;
    /**
     * 处理器
     */
    private String modelHandler;
    /**
     * 所有原生字段
     */
    private List<DataField> nativeFields = new ArrayList<>();
    /**
     * 所有查询字段
     */
    private List<DataField> queryFields = new ArrayList<>();
    /**
     * 排序字段
     */
    private List<DataField> orderByFields = new ArrayList<>();
    /**
     * 流水字段
     */
    private List<ModelProConfig.SerialField> serialFields = new ArrayList<>();
    /**
     * 关联查询
     */
    private List<JoinQueryModel> joinQueryModelList = new ArrayList<>();
    /**
     * 主键字段
     */
    private DataField pkField;
    /**
     * 树形字段
     */
    private DataField treeIdField;
    /**
     * 树形字段
     */
    private DataField treePidField;
    /**
     * 树形字段
     */
    private DataField treeLabelField;
    /**
     * 逻辑删除字段
     */
    private DataField logicField;
    /**
     * 缓存是否开启
     */
    private boolean cacheEnabled;
    /**
     * 引用模型
     */
    private Map<String, RefSubModel> refSubModelMap = new HashMap<>();

    /**
     * Alias of the main table; join tables get this prefix plus a running index, so the first
     * accepted join becomes t0 and the next t1.
     */
    public static final String DEF_TABLE_ALIAS = "t";
    /**
     * Default key prefix for sub-model references that have no explicit alias; a relation model
     * code order gives the key reforder.
     */
    public static final String SUB_MODEL_PREFIX = "ref";

    /**
     * Nested models for joins and sub-models are fetched from AcModelService during the build, so
     * this needs the Spring context to be available.
     */
    public static DataModel of(AcModel model) {
        DataModel dataModel = new DataModel();
        // dataType and treeFields are set only by this property copy, and the cascade check and
        // adapterNativeField read them right after.
        BeanUtil.copyProperties(model, dataModel);
        QueryTable queryTable = new QueryTable(model.getTableName());
        queryTable.setAlias(DEF_TABLE_ALIAS);
        dataModel.setTable(queryTable);
        boolean configCascadeDel;
        if (model.getProConfig() == null) {
            configCascadeDel = false;
        } else {
            configCascadeDel = model.getProConfig().isCascadeDelete();
        }
        dataModel.setCacheEnabled(model.isCacheEnable());
        // Cascade delete is enabled only for tree models whose config enables it; a missing
        // proConfig or a non-tree model leaves it false.
        dataModel.setCascadeDelete(dataModel.getDataType() == ModelDataType.TREE && configCascadeDel);
        // Native fields must be built first, since the trans, sort and sub-model steps only look
        // fields up among them and skip codes they cannot find.
        dataModel.buildNativeFields(model.getFields());
        dataModel.buildTransFields(model.getProConfig() == null ? null : model.getProConfig().getTransFields());
        dataModel.buildSortFields(model.getProConfig() == null ? null : model.getProConfig().getSortFields());
        // With no proConfig this stores null, replacing the empty-list default.
        dataModel.setSerialFields(model.getProConfig() == null ? null : model.getProConfig().getSerialFields());
        dataModel.buildSubModels(model.getSubModels());
        // Runs last so it sees every query field; it only logs, and duplicate aliases do not stop
        // the build.
        dataModel.warnValidate();
        return dataModel;
    }

    private void buildNativeFields(List<AcModelField> fields) {
        // Every field goes to nativeFields, but embedded ones stay out of queryFields and so out
        // of the model select list; each keeps its code as alias and is bound to the main table.
        CollUtil.forEach(fields, ((Integer index, AcModelField field) -> {
            DataField dataField = DataField.of(field);
            dataField.setFieldNature(FieldNature.NATIVE);
            dataField.setAlias(field.getFieldCode());
            dataField.setTable(getTable());
            nativeFields.add(dataField);
            if (!dataField.isEmbed()) {
                queryFields.add(dataField);
            }
            adapterNativeField(dataField);
        }));
    }

    /**
     * When several fields match the same role, the last one in list order wins; tree roles are
     * matched by field code against treeFields.
     */
    private void adapterNativeField(DataField field) {
        if (field.isPk()) {
            pkField = field;
        }
        if (field.isLogicDelete()) {
            logicField = field;
        }
        if (treeFields != null && treeFields.getIdField().equals(field.getFieldCode())) {
            treeIdField = field;
        }
        if (treeFields != null && treeFields.getPidField().equals(field.getFieldCode())) {
            treePidField = field;
        }
        if (treeFields != null && treeFields.getLabelField().equals(field.getFieldCode())) {
            treeLabelField = field;
        }
    }

    /**
     * 构建翻译字段与关联查询字段
     */
    private void buildTransFields(List<ModelProConfig.TransField> transModelFields) {
        // Groups JOIN entries by their join key, so entries that share the model and link fields
        // produce one left join with several selected columns.
        Map<String, List<ModelProConfig.TransField>> joinMap = new HashMap<>();
        CollUtil.forEach(transModelFields, ((Integer index, ModelProConfig.TransField transModelField) -> {
            // Non-JOIN entries add a copy of the native column under the configured alias, so the
            // raw value and its translation are both selected; toModelRow later replaces the
            // copy's value.
            if (!transModelField.getType().equals(TransType.JOIN)) {
                DataField dataField = getNativeFieldByCode(transModelField.getField());
                if (dataField != null) {
                    DataField transField = BeanUtil.copyProperties(dataField, DataField.class);
                    transField.setFieldNature(FieldNature.TRANS);
                    transField.setTransType(transModelField.getType());
                    // Dictionary translations use the dict code and other types use the model code
                    // as the lookup code later passed to transValue.
                    transField.setTransCode(transModelField.getType() == TransType.DICT ? transModelField.getDictCode() : transModelField.getModelCode());
                    transField.setColumn(new QueryColumn(dataField.column().getTable(), dataField.getName(), transModelField.getAlias()));
                    // The display name gets the translation type text in brackets, so a field
                    // named Status becomes Status followed by that text in parentheses.
                    transField.setFieldName(transField.getFieldName() + "(" + transField.getTransType().getText() + ")");
                    queryFields.add(transField);
                }
            } else {
                //模型Join处理
                if (!joinMap.containsKey(transModelField.joinConditionKey())) {
                    joinMap.put(transModelField.joinConditionKey(), new ArrayList<>());
                }
                joinMap.get(transModelField.joinConditionKey()).add(transModelField);
            }
        }));
        // 构建join字段
        AtomicInteger tableIndex = new AtomicInteger();
        joinMap.forEach((key, joinQueryFields) -> {
            // The key is split on commas into joined model code, main field code and joined field
            // code, in that order.
            List<String> keys = SplitUtil.split(key, ",");
            String joinModelCode = keys.get(0);
            String mainFieldCode = keys.get(1);
            String joinFieldCode = keys.get(2);
            AcModelService acModelService = SpringUtil.getBean(AcModelService.class);
            DataModel joinDataModel = acModelService.getDataModel(joinModelCode);
            // 主字段或关联字段不存在时不做关联
            if (joinDataModel != null && getNativeFieldByCode(mainFieldCode) != null && joinDataModel.getNativeFieldByCode(joinFieldCode) != null) {
                JoinQueryModel joinQueryModel = new JoinQueryModel();
                // Renames the joined model's table alias; the index advances only when a join is
                // accepted, and HashMap iteration order decides which group gets which index.
                joinDataModel.setAlias(DEF_TABLE_ALIAS + tableIndex);
                tableIndex.getAndIncrement();
                joinQueryModel.setJoinTable(joinDataModel.getTable());
                DataField mField = getNativeFieldByCode(mainFieldCode);
                DataField joinField = joinDataModel.getNativeFieldByCode(joinFieldCode);
                QueryCondition joinCondition = mField.column().eq(joinField.column());
                // 关联模型无逻辑删除字段时不追加逻辑删除条件
                if (joinDataModel.hasLogicDelete()) {
                    // Keeps only joined rows whose logic-delete column is 0; since this sits in
                    // the LEFT JOIN ON clause, main rows without a live match are still returned.
                    joinCondition = joinCondition.and(joinDataModel.getLogicField().column().eq(0));
                }
                joinQueryModel.setJoinCondition(joinCondition);
                joinQueryModelList.add(joinQueryModel);
                joinQueryFields.forEach(transField -> {
                    // The joined model's own field object is relabelled as JOIN and re-aliased,
                    // then added together with that model's translation fields for the same code,
                    // which keep their own aliases.
                    DataField qField = joinDataModel.getNativeFieldByCode(transField.getQueryField());
                    if (qField != null) {
                        qField.setFieldNature(FieldNature.JOIN);
                        qField.setAlias(transField.getAlias());
                        queryFields.add(qField);
                        queryFields.addAll(joinDataModel.getRelationTransFields(qField));
                    }
                });
            }
        });
    }

    private void buildSortFields(List<ModelProConfig.SortField> sortModelFields) {
        CollUtil.forEach(sortModelFields, ((Integer index, ModelProConfig.SortField sortModelField) -> {
            DataField sortField = getNativeFieldByCode(sortModelField.getField());
            if (sortField != null) {
                // Marks the native field object itself as sorted; orderByFields follows config
                // order, which becomes the ORDER BY order.
                sortField.setSort(true).setSortAsc(ConvertUtil.toBoolean(sortModelField.getAsc()));
                orderByFields.add(sortField);
            }
        }));
    }

    private void buildSubModels(List<ModelRelation> relations) {
        AcModelService acModelService = SpringUtil.getBean(AcModelService.class);
        CollUtil.forEach(relations, ((Integer index, ModelRelation relation) -> {
            // Relations missing any of the three codes, naming an unknown model, or whose fields
            // are not found, are skipped without logging.
            if (StrUtil.isAllNotBlank(relation.getFieldCode(), relation.getRelModelCode(), relation.getRelFieldCode())) {
                DataModel subModel = acModelService.getDataModel(relation.getRelModelCode());
                DataField mainField = getNativeFieldByCode(relation.getFieldCode());
                DataField refSubField = subModel == null ? null : subModel.getNativeFieldByCode(relation.getRelFieldCode());
                if (mainField != null && refSubField != null) {
                    RefSubModel refSubModel = new RefSubModel();
                    refSubModel.setRefMainField(mainField);
                    refSubModel.setDataModel(subModel);
                    refSubModel.setRefSubField(refSubField);
                    refSubModel.setRefAlias(StrUtil.isNotBlank(relation.getRelAlias()) ? relation.getRelAlias() : SUB_MODEL_PREFIX + relation.getRelModelCode());
                    refSubModel.setRefType(relation.getRelType());
                    refSubModel.setRefDelete(relation.isRelDelete());
                    // Keyed by alias, so a later relation with the same alias replaces an earlier
                    // one.
                    refSubModelMap.put(refSubModel.getRefAlias(), refSubModel);
                }
            }
        }));
    }

    public boolean hasLogicDelete() {
        return logicField != null;
    }

    /**
     * True only when all three tree roles were matched to native fields.
     */
    public boolean treeFieldValid() {
        return treeIdField != null && treePidField != null && treeLabelField != null;
    }

    public List<QueryColumn> getQueryColumns() {
        return queryFields.stream().map(DataField::column).collect(Collectors.toList());
    }

    /**
     * 获取指定字段(排除join字段:不支持更新)
     */
    public List<QueryColumn> getAssignedQueryColumns(List<String> fieldCodes) {
        // Matches by field code, so a translation column sharing the code is returned along with
        // the native one; JOIN fields are excluded even when their code matches.
        List<DataField> fields = queryFields.stream().filter(field -> fieldCodes.contains(field.getFieldCode()) && field.getFieldNature() != FieldNature.JOIN).collect(Collectors.toList());
        return fields.stream().map(DataField::column).collect(Collectors.toList());
    }

    public DataField getNativeFieldByCode(String fieldCode) {
        // Returns the first match or null; the build steps treat null as a reason to skip.
        return CollUtil.getFirst(nativeFields, field -> StrUtil.equals(fieldCode, field.getFieldCode()));
    }

    public DataField getQueryFieldByCode(String fieldCode) {
        return CollUtil.getFirst(queryFields, field -> StrUtil.equals(fieldCode, field.getFieldCode()));
    }

    /**
     * Aliases can repeat (see warnValidate); the first query field with the alias is returned.
     */
    public DataField getQueryFieldByAlias(String columnAlias) {
        return CollUtil.getFirst(queryFields, field -> StrUtil.equals(columnAlias, field.getAlias()));
    }

    /**
     * Used on joined models to collect the translation fields built from one native field, matched
     * by code and TRANS nature.
     */
    public List<DataField> getRelationTransFields(DataField field) {
        return queryFields.stream()
                .filter(f -> StrUtil.equals(field.getFieldCode(), f.getFieldCode()) && f.getFieldNature() == FieldNature.TRANS)
                .collect(Collectors.toList());
    }

    public QueryTable table() {
        return table;
    }

    /**
     * Mutates the QueryTable object that buildNativeFields handed to every native field.
     */
    public void setAlias(String alias) {
        table.setAlias(alias);
    }

    public RowKey getRowKey() {
        // Uses the primary-key column name, mybatis-flex's generator key type and the key
        // generator registered as flexStrId; requires a pk field to have been found.
        return RowKey.of(getPkField().getName(), KeyType.Generator, "flexStrId");
    }

    /**
     * 构建一条数据
     */
    public Row buildRow() {
        // Empty row carrying the key descriptor, used where the key value comes from the
        // generator.
        return Row.ofKey(getRowKey());
    }

    public Row buildRowById(Object id) {
        // Row whose key is set to the given id.
        return Row.ofKey(getRowKey(), id);
    }

    /**
     * Row转换为ModelRow
     */
    public ModelRow toModelRow(Row row) {
        ModelRow modelRow = new ModelRow();
        if (row == null) {
            log.error("行数据为空");
            return modelRow;
        }
        // Starts from all raw columns, then overwrites each TRANS alias with its translated value;
        // a null row yields an empty ModelRow after logging an error.
        modelRow.putAll(row);
        CollUtil.forEach(queryFields, (Integer index, DataField field) -> {
            if (field.getFieldNature() == FieldNature.TRANS) {
                modelRow.put(field.getAlias(), transValue(field.getTransType(), field.getTransCode(), row.get(field.getAlias())));
            }
        });
        return modelRow;
    }

    public Object transValue(TransType transType, String transCode, Object value) {
        // Returns the value unchanged unless it is a String and both the type and code are
        // present; a numeric value, for example, is never translated.
        if (transType == null || !(value instanceof String) || StrUtil.isBlank(transCode)) {
            return value;
        }
        AcDataTransService transService = SpringUtil.getBean(AcDataTransService.class);
        return transService.transValue(transType, transCode, value);
    }

    /**
     * Row列表转换为ModelRow列表
     */
    public List<ModelRow> toModelRows(List<Row> rows) {
        List<ModelRow> modelRowList = new ArrayList<>();
        if (CollUtil.isNotEmpty(rows)) {
            rows.forEach(row -> modelRowList.add(toModelRow(row)));
        }
        return modelRowList;
    }

    public Page<ModelRow> toModelRowPage(Page<Row> page) {
        // Copies paging metadata so the converted page reports the same totals and position; only
        // the records are converted.
        Page<ModelRow> modelDataPage = new Page<>();
        modelDataPage.setPageNumber(page.getPageNumber());
        modelDataPage.setPageSize(page.getPageSize());
        modelDataPage.setTotalPage(page.getTotalPage());
        modelDataPage.setTotalRow(page.getTotalRow());
        modelDataPage.setOptimizeCountQuery(page.needOptimizeCountQuery());
        modelDataPage.setRecords(toModelRows(page.getRecords()));
        return modelDataPage;
    }

    /**
     * The first field with an alias is kept silently, and each later field with the same alias
     * adds a warning naming its nature and code; a join field aliased name on a model with a
     * native name column gives one warning.
     */
    public void warnValidate() {
        List<String> warnMessages = new ArrayList<>();
        List<String> queryAliases = new ArrayList<>();
        queryFields.forEach(field -> {
            if (queryAliases.contains(field.getAlias())) {
                warnMessages.add(StrUtil.format("模型查询出现重复字段[{}],来源:{},原始字段:{}", field.getAlias(), field.getFieldNature().getText(), field.getFieldCode()));
            } else {
                queryAliases.add(field.getAlias());
            }
        });
        if (!warnMessages.isEmpty()) {
            log.warn("模型{}出现校验警告:", modelCode);
            warnMessages.forEach(log::warn);
            log.warn("可能造成模型相关操作与结果不匹配");
        }
    }

    public QueryWrapper getModelQueryWrapper() {
        // Selects all query fields, meaning native non-embedded, translation and join columns,
        // from the main table aliased t.
        QueryWrapper qw = QueryWrapper.create().from(table);
        qw.select(getQueryColumns());
        if (hasLogicDelete()) {
            // The second argument is the condition flag for applying eq, which is always true
            // inside this branch.
            qw.and(getLogicField().column().eq(0, hasLogicDelete()));
        }
        // Each accepted join becomes a LEFT JOIN with its prepared ON condition, in list order.
        joinQueryModelList.forEach(joinQueryModel ->
                qw.leftJoin(joinQueryModel.getJoinTable()).on(joinQueryModel.getJoinCondition())
        );
        orderByFields.forEach(sortField -> {
            qw.orderBy(sortField.column(), sortField.isSortAsc());
        });

        return qw;
    }

    public QueryWrapper getNativeQueryWrapper() {
        QueryWrapper qw = QueryWrapper.create().from(table);
        // Selects every native column, embedded ones included, without joins, translations or
        // ordering.
        List<QueryColumn> nativeColumns = nativeFields.stream().map(DataField::column).collect(Collectors.toList());
        qw.select(nativeColumns);
        if (hasLogicDelete()) {
            qw.and(getLogicField().column().eq(0, hasLogicDelete()));
        }
        return qw;
    }

    public String getName() {
        // Returns the physical table name, not modelName.
        return table.getName();
    }
}
