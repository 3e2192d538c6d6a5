/*
 * Manages data-model definitions, meaning a model row plus its field rows, through MyBatis-Flex.
 * It covers paging and lookup, saving with a sync status, creating models from live database table
 * or view metadata via anyline, deletion, and bulk export and import. It also builds SelectOption
 * lists for the UI. buildDataModel and listFieldsByCode are cached under one cache name, and every
 * method that writes models evicts that whole cache. Read paths reach the cached methods through
 * the Spring bean rather than `this`, so the proxy applies caching, and getDataModel hands out a
 * deep clone so callers cannot alter the cached instance.
 */
package com.callevex.web.ac.service;

import com.callevex.web.ac.entity.AcApp;
import com.callevex.web.ac.entity.AcModel;
import com.callevex.web.ac.entity.AcModelField;
import com.callevex.web.ac.enums.EmbedFields;
import com.callevex.web.ac.enums.dict.ModelDataType;
import com.callevex.web.ac.enums.dict.ModelSyncStatus;
import com.callevex.web.ac.interfaces.ModelHandler;
import com.callevex.web.ac.mapper.AcModelMapper;
import com.callevex.web.ac.pojo.query.DataField;
import com.callevex.web.ac.pojo.query.DataModel;
import com.callevex.web.ac.pojo.query.FieldNature;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.pojo.SelectOption;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.util.CollectionUtil;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.anyline.metadata.Column;
import org.anyline.metadata.Metadata;
import org.anyline.metadata.Table;
import org.anyline.proxy.ServiceProxy;
import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.convert.ConvertUtil;
import org.dromara.hutool.core.io.SerializeUtil;
import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.extra.spring.SpringUtil;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.callevex.web.ac.entity.table.AcModelTableDef.AC_MODEL;

/**
 * Inherits page, list, exists and saveOrUpdate from ServiceImpl for the model table; field rows
 * are written separately through the field service, so every write here touches both.
 */
@Slf4j
@Service
public class AcModelService extends ServiceImpl<AcModelMapper, AcModel> {

    /**
     * One cache holds all entries; keys are prefixed with the method name so entries of different
     * methods cannot collide, e.g. "buildDataModel_order" versus
     * "listFieldsByCode_order_true_false".
     */
    public static final String CACHE_NAME = "AcModel";

    /**
     * Used only to resolve which apps an app code makes visible when grouping models.
     */
    @Autowired
    private AcAppService acAppService;

    /**
     * Field rows live in their own table, so saving or deleting a model must also save or delete
     * its fields through this service.
     */
    @Autowired
    private AcModelFieldService modelFieldService;

    /**
     * 分页查询
     *
     * @param pageRequest
     * @param text
     * @return
     */
    public Page<AcModel> pageModel(PageRequest<AcModel> pageRequest, String appCode, String text) {
        // With If::hasText a null, empty or blank text or appCode drops that condition, so calling
        // with both blank pages over every model.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select()
                .from(AC_MODEL)
                .where(AC_MODEL.MODEL_CODE.like(text, If::hasText).or(AC_MODEL.MODEL_NAME.like(text, If::hasText)))
                .and(AC_MODEL.APP_CODE.eq(appCode, If::hasText));
        // 如果传递的有sort参数，那么builder会拼出这个sort，否则用默认排序:编码正序
        if (pageRequest.hasSorts()) {
            // Client-supplied sorts replace the default; the two are never combined.
            pageRequest.appendSortsToWrapper(queryWrapper);
        } else {
            queryWrapper.orderBy(AC_MODEL.MODEL_CODE, true);
        }
        // ServiceImpl.page runs the count and the limited query using the paging values carried by
        // pageRequest.
        return page(pageRequest, queryWrapper);
    }

    /**
     * 根据模型编码查询模型
     *
     * @param modelCode
     * @return
     */
    public AcModel findByCode(String modelCode) {
        // A blank code returns null without touching the database; buildDataModel then fails its
        // assertion, while transModelDataLabel logs and returns null.
        if (StrUtil.isNotBlank(modelCode)) {
            // The relation-aware select also loads the mapped related records, which is why
            // getFields on the result is populated for DataModel.of and saveModel.
            return getMapper().selectOneWithRelationsByQuery(QueryWrapper.create().eq(AcModel::getModelCode, modelCode));
        } else {
            return null;
        }
    }

    /**
     * 获取数据模型,返回值可以修改(返回的是缓存值的深克隆)
     *
     * @param modelCode
     * @return
     */
    public DataModel getDataModel(String modelCode) {
        // Going through the bean lets the Spring proxy apply @Cacheable; calling
        // this.buildDataModel directly would bypass the cache and rebuild on every call.
        DataModel cachedDataModel = SpringUtil.getBean(AcModelService.class).buildDataModel(modelCode);
        // Serialization cloning means DataModel and everything it holds must be serializable, and
        // each call pays the cost of a full copy.
        return SerializeUtil.clone(cachedDataModel);
    }

    /**
     * 生成数据模型
     *
     * @param modelCode
     * @return
     */
    @Cacheable(cacheNames = CACHE_NAME, key = "#root.methodName+'_'+#modelCode")
    public DataModel buildDataModel(String modelCode) {
        // Spring does not cache a thrown exception, so after a missing model is created the next
        // call builds and caches it normally.
        AcModel model = findByCode(modelCode);
        Assert.notNull(model, "数据模型{}不存在", modelCode);
        return DataModel.of(model);
    }


    /**
     * 根据模型id查询模型列表
     *
     * @param modelIds 模型id列表
     * @return
     */
    public List<AcModel> findByIds(List<String> modelIds) {
        // Results come back in database order, not in the order of modelIds.
        return list(AC_MODEL.MODEL_ID.in(modelIds));
    }

    /**
     * 保存数据模型
     *
     * @param acModel
     */
    @CacheEvict(cacheNames = CACHE_NAME, allEntries = true)
    @Transactional(rollbackFor = Exception.class)
    public AcModel saveModel(AcModel acModel) {
        // 基础校验,将字段的模型编码和modelCode设置好
        acModel.buildAndValidate();
        // 检查编码重复
        checkRepeat(acModel);
        // 处理同步状态
        if (StrUtil.isBlank(acModel.getModelId())) {
            // 新增模型
            if (acModel.isImported()) {
                // 导入的已同步
                acModel.setSyncStatus(ModelSyncStatus.SYNCED);
                // Only a new imported model starts as SYNCED because its structure was read from
                // an existing table; updateLastDbName is called only on that path among new
                // models.
                acModel.updateLastDbName();
            } else {
                // 未同步
                acModel.setSyncStatus(ModelSyncStatus.UN_SYNCED);
            }
        } else {
            // 旧模型
            AcModel existModel = getMapper().selectOneWithRelationsById(acModel.getModelId());
            // The stored copy, with its fields, is the baseline: genSyncStatus compares the
            // incoming model with it to decide the new status.
            Assert.notNull(existModel, "数据模型id:{}不存在", acModel.getModelId());
            acModel.setSyncStatus(acModel.genSyncStatus(existModel));
            // Stored fields whose fieldCode is absent from the incoming list are deleted, e.g.
            // stored A, B, C and incoming A, C removes B; matching is by code, not by id.
            existModel.getFields().forEach(existField -> {
                if (!CollUtil.contains(acModel.getFields(), modelField -> StrUtil.equals(modelField.getFieldCode(), existField.getFieldCode()))) {
                    modelFieldService.removeById(existField.getFieldId());
                }
            });
        }
        // The model row is written before its fields; both run in one transaction that rolls back
        // on any exception, checked ones included.
        saveOrUpdate(acModel);
        modelFieldService.saveOrUpdateBatch(acModel.getFields());
        if (acModel.isImported()) {
        }
        return acModel;
    }


    /**
     * 导入模型(表 or 视图)
     *
     * @param acModel
     */
    @CacheEvict(cacheNames = CACHE_NAME, allEntries = true)
    @Transactional(rollbackFor = Exception.class)
    public AcModel importFromDb(AcModel acModel) {
        // Whatever fields the caller sent are replaced by the current columns of the named table
        // or view, so tableName must be set.
        acModel.setFields(getFieldsFormDb(acModel.getTableName()));
        // Setting imported before saveModel makes a new model SYNCED; the usual validation and
        // duplicate-code checks still run.
        acModel.setImported(true);
        acModel.setDataType(ModelDataType.LIST);
        return saveModel(acModel);
    }

    /**
     * 获取数据库表字段信息
     *
     * @param tableName
     * @return
     */
    public List<AcModelField> getFieldsFormDb(String tableName) {
        List<AcModelField> fields = new ArrayList<>();
        // The table is looked up first and the view only if no table matched; the assertion fails
        // when neither exists.
        Table<?> metaTable = ServiceProxy.metadata().table(tableName);
        if (metaTable == null) {
            metaTable = ServiceProxy.metadata().view(tableName);
        }
        Assert.notNull(metaTable, "数据库表[{}]不存在", tableName);
        // Produces one field per column, in the order of the metadata column map.
        metaTable.getColumns().values().forEach(column -> {
            fields.add(AcModelField.fromDbColumn(column));
        });
        return fields;
    }

    /**
     * 检查编码重复性
     *
     * @param acModel
     */
    public void checkRepeat(AcModel acModel) {
        // When modelId has text the model's own row is excluded, so re-saving under the same code
        // passes; with a blank id any existing row with that code fails, e.g. saving a new "order"
        // when "order" exists throws.
        Assert.isFalse(
                this.exists(AC_MODEL.MODEL_CODE.eq(acModel.getModelCode())
                        .and(AC_MODEL.MODEL_ID.ne(acModel.getModelId(), If::hasText))),
                "模型[{}]编码[{}]重复",
                acModel.getModelName(), acModel.getModelCode());
    }

    /**
     * 查询数据库中的表与视图列表
     *
     * @return java.util.List<com.callevex.web.core.pojo.SelectOption> 数据库表信息
     */
    public List<SelectOption> getTableAndViews() {
        // 查询数据库中所有的表与视图

        LinkedHashMap<String, Table> tableAndViewsMap = ServiceProxy.metadata().tables(Table.TYPE.NORMAL.value | Table.TYPE.VIEW.value);
        // 将Map转换为列表并排序
        List<Table> tables = CollUtil.sort(tableAndViewsMap.values(), Comparator.comparing(Metadata::getName));
        // 转换为SelectOption列表
        return tables.stream()
                .map(table -> SelectOption.of(table.getName(), table.getName())
                        .set("type", table.getType())
                        .set("comment", table.getComment()))
                .collect(Collectors.toList());
    }

    /**
     * Same table and view list as getTableAndViews, but each option also carries its column names.
     */
    public List<SelectOption> getTableAndViewsColumns() {
        // 查询数据库中所有的表与视图

        LinkedHashMap<String, Table> tableLinkedHashMap = ServiceProxy.metadata().tables(Table.TYPE.NORMAL.value | Table.TYPE.VIEW.value);
        // 将Map转换为列表并排序
        List<Table> tables = CollUtil.sort(tableLinkedHashMap.values(), Comparator.comparing(Metadata::getName));
        for (Table table : tables) {
            // One metadata column query is issued per table, so the cost grows with the number of
            // tables in the database.
            LinkedHashMap<String, Column> columns = ServiceProxy.metadata().columns(table.getName());
            // The column map is stored on the Table so the mapping below can read it back.
            table.setColumns(columns);
        }
        // 转换为SelectOption列表
        return tables.stream()
                .map(table -> SelectOption.of(table.getName(), table.getName())
                        .set("type", table.getType())
                        .set("comment", table.getComment())
                        .set("columns", ((Table<?>) table).getColumns()
                                .values()
                                .stream()
                                .map(Column::getName)
                                .collect(Collectors.toList())))
                .collect(Collectors.toList());
    }

    /**
     * 根据数据模型id删除模型
     *
     * @param modelId
     */
    @CacheEvict(cacheNames = CACHE_NAME, allEntries = true)
    @Transactional
    public void deleteModel(String modelId) {
        // Loading with relations first is what makes the field ids available once the model row is
        // gone.
        AcModel model = getMapper().selectOneWithRelationsById(modelId);
        Assert.notNull(model, "模型id[{}]不存在", modelId);
        // Plain @Transactional rolls back only on unchecked exceptions under Spring's defaults,
        // unlike the writers above.
        this.getMapper().deleteById(modelId);
        modelFieldService.removeByIds(model.getFields().stream().map(AcModelField::getFieldId).collect(Collectors.toList()));
    }

    /**
     * 获取镶嵌字段
     *
     * @return 镶嵌字段列表
     */
    public List<AcModelField> getEmbedFields() {
        List<AcModelField> fields = new ArrayList<>();
        // Builds one field per EmbedFields constant, in enum declaration order, from each
        // constant's column name.
        Arrays.stream(EmbedFields.values()).forEach(embedFields -> {
            fields.add(EmbedFields.buildEmbedField(embedFields.getColName()));
        });
        return fields;
    }

    /**
     * 模型列表
     *
     * @return 模型列表
     */
    public List<AcModel> listModel(List<String> appCodes) {
        // A null or empty appCodes skips the app filter entirely, returning every model sorted by
        // code.
        return this.getMapper().selectListWithRelationsByQuery(QueryWrapper.create()
                .in(AcModel::getAppCode, appCodes, CollUtil.isNotEmpty(appCodes))
                .orderBy(AC_MODEL.MODEL_CODE, true));
    }


    /**
     * 按应用分组
     */
    public List<SelectOption> groupModelByApp(String appCode) {
        List<SelectOption> optionList = new ArrayList<>();
        // A blank app code yields an empty list with no database access.
        if (StrUtil.isBlank(appCode)) {
            return optionList;
        }
        List<AcApp> apps = acAppService.getUsableApps(appCode);
        // When no usable app is found, the empty list is returned and listModel is never called.
        if (CollUtil.isNotEmpty(apps)) {
            List<String> appCodes = apps.stream().map(AcApp::getAppCode).collect(Collectors.toList());
            List<AcModel> models = listModel(appCodes);
            // groupingBy keeps the list order inside each group, so models stay sorted by code
            // within their app.
            Map<String, List<AcModel>> mappedModels = models.stream().collect(Collectors.groupingBy(AcModel::getAppCode));
            apps.forEach(app -> {
                // Groups follow the order returned by getUsableApps, and each is keyed by app code
                // and labelled with the app name.
                SelectOption groupOption = SelectOption.of(app.getAppCode(), app.getAppName());
                if (mappedModels.containsKey(app.getAppCode())) {
                    List<AcModel> modelList = mappedModels.get(app.getAppCode());
                    // The filter text is code and name run together, e.g. code "ord" and name
                    // "Order" give "ordOrder".
                    groupOption.setOptions(modelList.stream()
                            .map(model -> SelectOption.of(model, model.getModelCode(), model.getModelName())
                                    .setFilter(model.getModelCode()+model.getModelName()))
                            .collect(Collectors.toList()));
                } else {
                    // An app without models still gets a group, with an empty option list rather
                    // than none.
                    groupOption.setOptions(new ArrayList<>());
                }
                optionList.add(groupOption);
            });
        }
        return optionList;
    }

    /**
     * 获取级联字段列表
     */
    public List<SelectOption> cascadeFields(String appCode) {
        List<SelectOption> optionList = new ArrayList<>();
        if (StrUtil.isBlank(appCode)) {
            return optionList;
        }
        List<AcApp> apps = acAppService.getUsableApps(appCode);
        // If no usable app is found there is nothing to list: an empty appCodes would make
        // listModel apply no app filter.
        if (CollUtil.isEmpty(apps)) {
            return optionList;
        }
        List<String> appCodes = apps.stream().map(AcApp::getAppCode).collect(Collectors.toList());
        List<AcModel> models = listModel(appCodes);
        // Each model becomes a node whose children are its normal fields, valued by fieldKey and
        // labelled by fieldName.
        models.forEach(model -> {
            SelectOption groupOption = SelectOption.of(model.getModelCode(), model.getModelName());
            groupOption.setChildren(model.getNormalFields().stream()
                    .map(field -> SelectOption.of(field, field.getFieldKey(), field.getFieldName()))
                    .collect(Collectors.toList()));
            optionList.add(groupOption);
        });
        return optionList;
    }


    /**
     * 获取模型字段
     *
     * @param modelCode
     * @param trans
     * @param embed
     * @return
     */
    @Cacheable(cacheNames = CACHE_NAME, key = "#root.methodName+'_'+#modelCode+'_'+#trans+'_'+#embed")
    public List<SelectOption> listFieldsByCode(String modelCode, Boolean trans, Boolean embed) {
        // The result of this method is cached per code and flag pair, while the DataModel it reads
        // comes from the separately cached buildDataModel.
        AcModelService modelService = SpringUtil.getBean(AcModelService.class);
        DataModel dataModel = modelService.getDataModel(modelCode);
        Assert.notNull(dataModel, "数据模型[{}]不存在", modelCode);
        List<DataField> fieldList = dataModel.getQueryFields();
        // If trans is false, fields whose nature is TRANS are dropped.
        if (!trans) {
            fieldList = fieldList.stream()
                    .filter(field -> field.getFieldNature() != FieldNature.TRANS).collect(Collectors.toList());
        }
        // If embed is false, embedded fields are dropped; with both flags true every query field
        // is kept.
        if (!embed) {
            fieldList = fieldList.stream()
                    .filter(field -> !field.isEmbed()).collect(Collectors.toList());
        }
        List<SelectOption> selectList = new ArrayList<>();
        // Each remaining field is converted by its own toSelectOption, in query-field order.
        fieldList.forEach(field -> selectList.add(field.toSelectOption()));
        return selectList;
    }


    /**
     * 获取查询字段列表
     *
     * @param modelCode
     * @return
     */
    public List<SelectOption> queryFieldList(String modelCode) {
        // This method is not cached itself, but the DataModel it reads is.
        AcModelService modelService = SpringUtil.getBean(AcModelService.class);
        DataModel dataModel = modelService.getDataModel(modelCode);
        Assert.notNull(dataModel, "数据模型[{}]不存在", modelCode);
        // Embedded fields are always excluded here, whatever their nature.
        List<DataField> fieldList = dataModel.getQueryFields();
        fieldList = fieldList.stream()
                .filter(field -> !field.isEmbed())
                .collect(Collectors.toList());
        List<SelectOption> selectList = new ArrayList<>();
        // The option value is the field alias rather than a code, and the filter joins alias and
        // name.
        fieldList.forEach(field -> selectList.add(
                SelectOption.of(field.getAlias(), field.getFieldName())
                        .setFilter(field.getAlias()+field.getFieldName()))
        );
        return selectList;
    }

    /**
     * 获取表单字段列表
     *
     * @param modelCode
     * @return
     */
    public List<SelectOption> modelFormFieldList(String modelCode) {
        // The bean is used so the cached DataModel is reused here as well.
        AcModelService modelService = SpringUtil.getBean(AcModelService.class);
        DataModel dataModel = modelService.getDataModel(modelCode);
        Assert.notNull(dataModel, "数据模型[{}]不存在", modelCode);
        // Starts from native fields only, not query fields, and then drops embedded ones.
        List<DataField> fieldList = dataModel.getNativeFields();
        fieldList = fieldList.stream()
                .filter(field -> !field.isEmbed())
                .collect(Collectors.toList());
        List<SelectOption> selectList = new ArrayList<>();
        fieldList.forEach(field -> selectList.add(field.toSelectOption()));
        // 子模型
        dataModel.getRefSubModelMap().forEach((key, value) -> {
            // The subModel=true flag tells these entries apart from plain field entries in the
            // same list.
            selectList.add(SelectOption.of(value.getRefAlias(), value.getDataModel().getModelName())
                    .setFilter(value.getRefAlias()+value.getDataModel().getModelName())
                    .set("subModel", true));
        });
        return selectList;
    }

    /**
     * 获取模型实现类列表
     *
     * @return
     */
    public List<SelectOption> getModelServiceList() {
        List<SelectOption> serviceList = new ArrayList<>();
        // Produces one option per ModelHandler bean, labelled with its bean name.
        SpringUtil.getBeansOfType(ModelHandler.class).forEach((name, service) -> {
            // AopUtils unwraps Spring proxies, so the value is the handler's own class name rather
            // than a proxy class name.
            serviceList.add(SelectOption.of(AopUtils.getTargetClass(service).getName(), name));
        });
        return serviceList;
    }

    /**
     * 转换数据模型中的接口项值
     */
    public String transModelDataLabel(String modelCode, String keyValue) {
        // This reads the model directly and does not use the DataModel cache.
        AcModel acModel = findByCode(modelCode);
        // Translation works only for models with data caching enabled; in any other case it logs
        // and returns null instead of throwing.
        if (acModel == null || !acModel.isCacheEnable()) {
            log.warn("模型[{}]不存在或未开启数据缓存,无法翻译", modelCode);
            return null;
        }
        // Both the key column and the label column must be configured, or there is nothing to
        // select by or return.
        AcModelField keyField = acModel.cacheKeyField();
        AcModelField labelField = acModel.cacheLabelField();
        if (keyField == null || labelField == null) {
            log.warn("模型[{}]数据缓存字段未配置,无法翻译", modelCode);
            return null;
        }
        // The query selects the label column from the model's table where the key column equals
        // keyValue.
        QueryWrapper qw = QueryWrapper.create()
                .select(labelField.getColName())
                .from(acModel.getTableName())
                .eq(keyField.getColName(), keyValue);
        // Db.selectObject returns the first column of the matched row; when no row matches the
        // result is null, which is passed back as null rather than a string.
        Object labelValue = Db.selectObject(qw);
        return labelValue == null ? null : ConvertUtil.toStr(labelValue);
    }

    /**
     * 按应用导出数据模型
     *
     * @param appCode 应用编码
     * @return 模型列表
     */
    public List<AcModel> exportByAppCode(String appCode) {
        // Relations are loaded so each exported model carries its fields.
        return this.getMapper().selectListWithRelationsByQuery(
                QueryWrapper.create().eq(AcModel::getAppCode, appCode));
    }


    /**
     * 导入数据模型
     * @param models 模型列表
     */
    @CacheEvict(cacheNames = CACHE_NAME, allEntries = true)
    @Transactional(rollbackFor = Exception.class)
    public String importModels(List<AcModel> models) {
        int insertCount = 0;
        int updateCount = 0;
        if (CollectionUtil.isNotEmpty(models)) {
            // All incoming codes are looked up in one query, then matched through a map keyed by
            // model code.
            List<String> modelCodeList = models.stream().map(AcModel::getModelCode).collect(Collectors.toList());
            List<AcModel> dbModelList = list(QueryWrapper.create().in(AcModel::getModelCode, modelCodeList));
            Map<String, AcModel> dbModelMap = dbModelList.stream().collect(Collectors.toMap(AcModel::getModelCode, Function.identity()));
            for (AcModel model : models) {
                AcModel dbModel = dbModelMap.get(model.getModelCode());
                if (dbModel == null) {
                    // 新增模型
                    model.setModelId(null);
                    model.setSyncStatus(ModelSyncStatus.UN_SYNCED);
                    model.getFields().forEach(field -> field.setFieldId(null));
                    insertCount++;
                } else {
                    // 旧模型
                    model.setModelId(dbModel.getModelId());
                    // 查询已有字段
                    List<AcModelField> fields = modelFieldService.list(QueryWrapper.create()
                            .eq(AcModelField::getModelCode, model.getModelCode()));
                    // The stored fields are attached to dbModel so genSyncStatus and
                    // getFieldByCode compare against them.
                    dbModel.setFields(fields);
                    model.setSyncStatus(model.genSyncStatus(dbModel));
                    model.updateLastDbName();
                    dbModel.getFields().forEach(existField -> {
                        // As in saveModel, stored fields whose code is absent from the import are
                        // deleted.
                        if (!CollUtil.contains(model.getFields(), modelField -> StrUtil.equals(modelField.getFieldCode(), existField.getFieldCode()))) {
                            // 删除已删除的字段
                            modelFieldService.removeById(existField.getFieldId());
                        }
                    });
                    model.getFields().forEach(field -> {
                        AcModelField dbField = dbModel.getFieldByCode(field.getFieldCode());
                        // Incoming fields take the stored id of the field with the same code; new
                        // codes get a null id and are inserted.
                        field.setFieldId(dbField == null ? null : dbField.getFieldId());
                    });
                    updateCount++;
                }
                // 保存
                saveOrUpdate(model);
                modelFieldService.saveOrUpdateBatch(model.getFields());
            }
        }
        // Returns null when nothing was imported, including a null or empty input list.
        if (insertCount + updateCount == 0) {
            return null;
        } else {
            // Builds a summary, e.g. 3 models with 1 new and 2 existing produce "导入模型 3 个：新增 1
            // 个，更新 2 个".
            return String.format("导入模型 %d 个：新增 %d 个，更新 %d 个", insertCount + updateCount, insertCount, updateCount);
        }
    }

}
