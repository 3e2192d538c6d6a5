/*
 * Manages dataset definitions and runs them to produce grid data. Lookups by code are cached in
 * the AcDataset cache, and every save, removal or import clears that entire cache. getDatasetData
 * picks the query path from the dataset type. A MODEL dataset is turned into a mybatis-flex query:
 * its main model, left joins, selected fields, conditions, groups and orders are resolved through
 * a map of table keys to models. A SQL dataset is parsed as a MyBatis dynamic script and run with
 * positional arguments. Datasets can also be grouped by app for select lists and exported or
 * imported by app code.
 */
package com.callevex.web.ac.service;

import com.callevex.web.ac.entity.AcApp;
import com.callevex.web.ac.entity.AcDataset;
import com.callevex.web.ac.enums.Condition;
import com.callevex.web.ac.enums.DatasetType;
import com.callevex.web.ac.enums.Order;
import com.callevex.web.ac.mapper.AcDatasetMapper;
import com.callevex.web.ac.pojo.ModelRow;
import com.callevex.web.ac.pojo.dataset.DatasetConfig;
import com.callevex.web.ac.pojo.dataset.DatasetModel;
import com.callevex.web.ac.pojo.dataset.DatasetParams;
import com.callevex.web.ac.pojo.dataset.ModelQueryBuilder;
import com.callevex.web.ac.pojo.query.DataField;
import com.callevex.web.ac.pojo.query.DataModel;
import com.callevex.web.ac.pojo.query.GridModelData;
import com.callevex.web.ac.utils.ModelUtil;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.pojo.SelectOption;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.FunctionQueryColumn;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.query.QueryCondition;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.Row;
import com.mybatisflex.core.util.CollectionUtil;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.ibatis.builder.xml.XMLMapperEntityResolver;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.parsing.XPathParser;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.scripting.xmltags.XMLScriptBuilder;
import org.apache.ibatis.session.Configuration;
import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.core.text.StrUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

import static com.callevex.web.ac.entity.table.AcDatasetTableDef.AC_DATASET;

/**
 * 数据集 服务层实现。
 */
@Service
@Slf4j
public class AcDatasetService extends ServiceImpl<AcDatasetMapper, AcDataset> {

    public static final String CACHE_NAME = "AcDataset";
    String EMPTY_XML = """
            <?xml version="1.0" encoding="UTF-8" ?>\r
            <!DOCTYPE configuration\r
             PUBLIC "-//mybatis.org//DTD Config 3.0//EN"\r
             "http://mybatis.org/dtd/mybatis-3-config.dtd">\r
            <configuration>\r
            </configuration>""";


    @Autowired
    private AcAppService acAppService;
    @Autowired
    private AcModelService modelService;

    /**
     * The method name in the key keeps these entries apart from anything else stored in the same
     * cache; for example, code ds01 is stored under "findByCode_ds01".
     */
    @Cacheable(value = CACHE_NAME, key = "#root.methodName+'_'+#datasetCode")
    public AcDataset findByCode(String datasetCode) {
        // A blank code throws before any query is run.
        Assert.notBlank(datasetCode, "数据集编码不能为空");
        return mapper.selectOneByQuery(
                QueryWrapper.create().eq(AcDataset::getDatasetCode, datasetCode));
    }

    /**
     * Returns null when no dataset has this code; otherwise it builds the model from the cached
     * entity.
     */
    public DatasetModel getDatasetModel(String datasetCode) {
        AcDataset acDataset = findByCode(datasetCode);
        if (acDataset != null) {
            return DatasetModel.of(acDataset);
        } else {
            return null;
        }
    }

    /**
     * The whole cache is cleared because entries are keyed by code, and a save may add a code or
     * change one.
     */
    @CacheEvict(value = CACHE_NAME, allEntries = true)
    public void saveDataset(AcDataset entity) {
        // A blank code is replaced with a generated short id before saving, so every stored
        // dataset has a code.
        if (StrUtil.isBlank(entity.getDatasetCode())) {
            entity.setDatasetCode(ModelUtil.shortId("dataset"));
        }
        saveOrUpdate(entity);
    }

    public boolean hasRepeat(AcDataset entity) {
        // 编码为空时保存会生成新编码,不会重复
        if (StrUtil.isBlank(entity.getDatasetCode())) {
            return false;
        }
        QueryWrapper wrapper = QueryWrapper.create();
        wrapper.from(AC_DATASET);
        // The id exclusion is only applied when the id has text. A new entity is therefore
        // reported as a repeat if any row has its code, while an existing one ignores its own row.
        wrapper.and(AC_DATASET.DATASET_CODE.eq(entity.getDatasetCode())
                .and(AC_DATASET.DATASET_ID.ne(entity.getDatasetId(), If::hasText)));
        if (mapper.selectCountByQuery(wrapper) > 0L) {
            return true;
        }
        return false;
    }

    @Override
    @CacheEvict(value = CACHE_NAME, allEntries = true)
    public boolean removeById(Serializable id) {
        return super.removeById(id);
    }

    /**
     * 数据集分页
     */
    public Page<AcDataset> pageDataset(PageRequest<AcDataset> page, String appCode, String searchKey) {
        // The search key is matched with LIKE against both code and name; these filters and the
        // app filter are dropped when their argument is blank.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select()
                .from(AC_DATASET)
                .where(AC_DATASET.DATASET_CODE.like(searchKey, If::hasText)
                        .or(AC_DATASET.DATASET_NAME.like(searchKey, If::hasText))
                )
                .and(AC_DATASET.APP_CODE.eq(appCode, If::hasText));
        // Without sorts from the request, results are ordered by code ascending.
        if (page.hasSorts()) {
            page.appendSortsToWrapper(queryWrapper);
        } else {
            queryWrapper.orderBy(AC_DATASET.DATASET_CODE, true);
        }
        return page(page, queryWrapper);
    }

    /**
     * 获取所有数据集
     */
    public List<AcDataset> listDataset(List<String> appCodes) {
        // A null or empty app list applies no filter, so every dataset is returned.
        return mapper.selectListByQuery(
                QueryWrapper.create()
                        .in(AcDataset::getAppCode, appCodes, CollUtil.isNotEmpty(appCodes))
                        .orderBy(AC_DATASET.DATASET_CODE, true)
        );
    }

    /**
     * 数据集分组列表
     */
    public List<SelectOption> groupDatasetByApp(String appCode) {
        List<SelectOption> optionList = new ArrayList<>();
        // A blank app code yields an empty list without touching the database.
        if (StrUtil.isBlank(appCode)) {
            return optionList;
        }
        List<AcApp> apps = acAppService.getUsableApps(appCode);
        // 获取apps中的appCode
        List<String> appCodes = apps.stream().map(AcApp::getAppCode).collect(Collectors.toList());
        // 获取模型列表
        List<AcDataset> models = listDataset(appCodes);
        // 分组
        Map<String, List<AcDataset>> mappedModels = models.stream().collect(Collectors.groupingBy(AcDataset::getAppCode));
        // Each usable app becomes one group in the order returned, and apps without datasets still
        // appear with an empty option list.
        apps.forEach(app -> {
            SelectOption groupOption = SelectOption.of(app.getAppCode(), app.getAppName());
            if (mappedModels.containsKey(app.getAppCode())) {
                List<AcDataset> modelList = mappedModels.get(app.getAppCode());
                // The filter text is code followed by name, so a search can match either one.
                groupOption.setOptions(modelList.stream().map(
                        model -> SelectOption.of(model, model.getDatasetCode(), model.getDatasetName())
                                .setFilter(model.getDatasetCode() + model.getDatasetName())
                ).collect(Collectors.toList()));
            } else {
                groupOption.setOptions(new ArrayList<>());
            }
            optionList.add(groupOption);
        });
        return optionList;
    }

    /**
     * 获取数据集字段列表（下拉列表用）
     */
    public List<SelectOption> getFieldList(String datasetCode) {
        DatasetModel datasetModel = getDatasetModel(datasetCode);
        // Throws when the code is unknown, instead of returning an empty list.
        Assert.notNull(datasetModel, "数据集{}未找到", datasetCode);
        if (CollUtil.isNotEmpty(datasetModel.getDatasetFields())) {
            return datasetModel.getDatasetFields().stream().map(
                            field -> SelectOption.of(field.getField(), field.getTitle())
                    )
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 获取查询结果
     * @param datasetParams 数据集参数
     * @return 查询结果
     */
    public GridModelData getDatasetData(DatasetParams datasetParams){
        return getDatasetData(datasetParams, false);
    }
    /**
     * The preview flag is passed on to the query path. A type not handled below yields an empty
     * grid.
     */
    public GridModelData getDatasetData(DatasetParams datasetParams,boolean preview) {
        Assert.notNull(datasetParams.getDataset(), "数据集为空");
        DatasetConfig datasetConfig = datasetParams.getDataset().getDatasetConfig();
        Assert.notNull(datasetConfig, "数据集配置为空");
        if (datasetConfig.getType() == DatasetType.MODEL) {
            return getModelQueryData(datasetConfig, datasetParams.getParams(), preview);
        } else if (datasetConfig.getType() == DatasetType.SQL) {
            return getSqlQueryData(datasetConfig, datasetParams.getParams(), preview);
        } else if (datasetConfig.getType() == DatasetType.API) {
            return getApiQueryData(datasetConfig, datasetParams.getParams(), preview);
        }
        return new GridModelData();
    }

    /**
     * 模型查询
     * @param datasetConfig 数据集配置
     * @param params 参数
     * @param preview 是否预览
     */
    private GridModelData getModelQueryData(DatasetConfig datasetConfig, Map<String, String> params,boolean preview) {
        GridModelData gridModelData = new GridModelData();
        if(CollUtil.isNotEmpty(datasetConfig.getParams())){
            for(DatasetConfig.DatasetParam param : datasetConfig.getParams()){
                // If a required parameter is missing from the request, the method returns an empty
                // grid with no columns and runs no query.
                if(param.isRequired() && !params.containsKey(param.getCode())){
                    return gridModelData;
                }
            }
        }

        ModelQueryBuilder builder = datasetConfig.getBuilder();
        // 获取主模型
        Map<String, DataModel> modelMap = new HashMap<>();
        // Every model is registered under its table key, and modelMap is used afterwards to
        // resolve each field, condition, group and order entry to a column.
        DataModel main = modelService.getDataModel(builder.getMain().getModelCode());
        main.setAlias(builder.getMain().getAlias());
        modelMap.put(builder.getMain().getTableKey(), main);
        // 初始化有from
        QueryWrapper queryWrapper = QueryWrapper.create()
                .from(main.table());
        // 联表
        builder.getJoins().forEach(join -> {
            DataModel joinModel = modelService.getDataModel(join.getModelCode());
            joinModel.setAlias(join.getAlias());
            modelMap.put(join.getTableKey(), joinModel);
            // A join field is always looked up on the main model, so each join links the main
            // table with one joined table.
            DataField mField = main.getNativeFieldByCode(join.getMainField());
            DataField joinField = joinModel.getNativeFieldByCode(join.getJoinField());
            QueryCondition queryCondition = mField.column().eq(joinField.column());
            // 关联模型无逻辑删除字段时不追加逻辑删除条件
            if (joinModel.hasLogicDelete()) {
                // The logic-delete check sits in the ON clause rather than in WHERE. A main row
                // whose joined row is deleted is still returned, with nulls for the joined
                // columns.
                queryCondition = queryCondition.and(joinModel.getLogicField().column().eq(0));
            }
            queryWrapper.leftJoin(joinModel.table()).on(queryCondition);
        });
        // 添加字段
        builder.getFields().forEach(field -> {
            // Fields whose table key or field code do not resolve are skipped silently, and they
            // get no grid column.
            DataModel dataModel = modelMap.get(field.getTableKey());
            if (dataModel != null) {
                DataField queryField = dataModel.getNativeFieldByCode(field.getFieldCode());
                if (queryField != null) {
                    QueryColumn selectColumn = queryField.column();
                    if(field.getFunc() != null){
                        // The cloned column has its alias cleared so that the function wraps the
                        // bare column, and the alias is then set on the function column itself.
                        QueryColumn cloneCol =  queryField.column().clone();
                        cloneCol.setAlias("");
                        selectColumn = new FunctionQueryColumn(field.getFunc().getFuncName(),cloneCol);
                    }
                    // For a field with code amount, name Amount and no alias, the column label is
                    // amount and the grid header is "Amount(amount)".
                    String colName = StrUtil.defaultIfBlank(field.getAlias(),queryField.getFieldCode());
                    selectColumn.setAlias(colName);
                    queryWrapper.select(selectColumn);
                    GridModelData.GridColumn col = new GridModelData.GridColumn(colName,StrUtil.format("{}({})",queryField.getFieldName(),colName));
                    gridModelData.addColumn(col);
                }
            }
        });
        // 添加查询条件
        QueryCondition allQueryCondition = QueryCondition.createEmpty();
        // Every resolved condition is combined with AND. A condition whose table key does not
        // resolve is skipped.
        builder.getConditions().forEach(cond -> {
            DataModel condModel = modelMap.get(cond.getTableKey());
            if (condModel != null) {
                DataField leftField = condModel.getNativeFieldByCode(cond.getFieldCode());
                QueryCondition queryCondition = QueryCondition.createEmpty();
                switch (cond.getType()) {
                    // A FIELD condition compares two columns, and it stays empty when the
                    // right-hand field cannot be found.
                    case FIELD:
                        DataModel rightModel = modelMap.get(cond.getRightTableKey());
                        if (rightModel != null) {
                            DataField rightField = rightModel.getNativeFieldByCode(cond.getRightFieldCode());
                            if (rightField != null) {
                                queryCondition = createCondition(leftField.column(), cond.getCondition(), rightField.column());
                            }
                        } else {
                            log.warn("字段{}不存在,忽略查询条件", cond.getValue());
                        }
                        break;
                    case PARAM:
                        // In a PARAM condition, the value holds a parameter name. An absent
                        // parameter drops the condition, and a present one is converted with the
                        // left field's type.
                        if (StrUtil.isNotBlank(cond.getValue()) && params.containsKey(cond.getValue())) {
                            queryCondition = createCondition(leftField.column(), cond.getCondition(), leftField.getFieldType().toDbValue(params.get(cond.getValue())));
                        }
                        break;
                    case FIXED_VALUE:
                        // A FIXED_VALUE condition uses the literal value, converted with the left
                        // field's type. A blank value drops the condition.
                        if (StrUtil.isNotBlank(cond.getValue())) {
                            queryCondition = createCondition(leftField.column(), cond.getCondition(), leftField.getFieldType().toDbValue(cond.getValue()));
                        }
                        break;
                    default:
                        queryCondition = QueryCondition.createEmpty();
                        break;
                }
                allQueryCondition.and(queryCondition);
            }
        });
        queryWrapper.where(allQueryCondition);
        // 主模型只查询未逻辑删除的数据
        if (main.hasLogicDelete()) {
            // Unlike for joined models, the main model's logic-delete filter goes into WHERE, so
            // deleted main rows are never returned.
            queryWrapper.and(main.getLogicField().column().eq(0));
        }

        // 分组
        builder.getGroups().forEach(group -> {
            DataModel groupModel = modelMap.get(group.getTableKey());
            if (groupModel != null) {
                DataField groupField = groupModel.getNativeFieldByCode(group.getFieldCode());
                if (groupField != null) {
                    queryWrapper.groupBy(groupField.column());
                }
            }
        });

        // 排序
        builder.getOrders().forEach(order -> {
            DataModel orderModel = modelMap.get(order.getTableKey());
            if (orderModel != null) {
                DataField orderField = orderModel.getNativeFieldByCode(order.getFieldCode());
                if (orderField != null) {
                    queryWrapper.orderBy(orderField.column(), order.getOrder() == Order.ASC);
                }
            }
        });
        // 是否预览，预览取50条
        if(preview){
            // The model preview is limited to 50 rows in the SQL itself.
            queryWrapper.limit(50);
        }
        List<Row> list = Db.selectListByQuery(queryWrapper);
        List<ModelRow> rowList = list.stream().map(row -> ModelRow.of(row)).collect(Collectors.toList());
        gridModelData.setData(rowList);
        return gridModelData;
    }

    /**
     * 构建查询条件, 为空(IS_EMPTY)与不为空(NOT_EMPTY)同时判断null与空字符串
     */
    private QueryCondition createCondition(QueryColumn column, Condition condition, Object value) {
        if (condition == Condition.IS_EMPTY) {
            // IS_EMPTY produces (col IS NULL OR col = ''), and the value argument is ignored.
            return QueryCondition.createEmpty().and(QueryCondition.createEmpty().and(column.isNull()).or(column.eq("")));
        } else if (condition == Condition.NOT_EMPTY) {
            // NOT_EMPTY produces (col IS NOT NULL AND col <> ''), and the value argument is
            // ignored.
            return QueryCondition.createEmpty().and(QueryCondition.createEmpty().and(column.isNotNull()).and(column.ne("")));
        }
        // All other conditions use the operator string of the enum together with the given value.
        return QueryCondition.create(column, condition.getOperator(), value);
    }

    /**
     * SQL查询
     * @param datasetConfig 数据集配置
     * @param params 参数
     * @param preview 是否预览
     */
    private GridModelData getSqlQueryData(DatasetConfig datasetConfig, Map<String, String> params,boolean preview) {
        GridModelData gridModelData = new GridModelData();
        // The SQL is wrapped in script tags so that MyBatis dynamic tags such as if or foreach
        // inside it can be parsed. A new Configuration is built on every call.
        String script = "<script>" + datasetConfig.getSql() + "</script>";
        XPathParser parser = new XPathParser(script, false, new Properties(), new XMLMapperEntityResolver());
        Configuration configuration = new Configuration();
        XMLScriptBuilder builder = new XMLScriptBuilder(configuration, parser.evalNode("/script"), Map.class);
        SqlSource sqlSource = builder.parseScriptNode();
        // Binding evaluates the dynamic tags against params and replaces each #{...} with a ?
        // placeholder.
        BoundSql boundSql = sqlSource.getBoundSql(params);
        // #{...} 参数按占位符顺序取值(与MyBatis的参数处理一致)
        MetaObject paramsObject = configuration.newMetaObject(params);
        // Additional parameters, such as those a foreach creates, take precedence over params. For
        // example, "code = #{code}" with params {code: A} becomes "code = ?" with args [A].
        Object[] args = boundSql.getParameterMappings().stream().map(mapping -> {
            String property = mapping.getProperty();
            return boundSql.hasAdditionalParameter(property) ? boundSql.getAdditionalParameter(property) : paramsObject.getValue(property);
        }).toArray();
        // For the SQL preview, the full result is fetched and then cut to the first 20 rows in
        // memory.
        List<Row> list = Db.selectListBySql(boundSql.getSql(), args);
        // 是否预览，预览取20条
        if(preview) {
            list = CollUtil.sub(list, 0, 20);
        }

        if(CollUtil.isNotEmpty(list)){
            Row firstRow = list.get(0);
            // Grid columns come from the first row's keys converted to camel case, with each key
            // also used as its header. An empty result has no columns.
            firstRow.toCamelKeysMap().keySet().forEach(colName -> {
                gridModelData.addColumn(new GridModelData.GridColumn(colName,colName));
            });
        }

        List<ModelRow> rowList = list.stream().map(row -> ModelRow.of(row)).collect(Collectors.toList());
        gridModelData.setData(rowList);
        return gridModelData;
    }

    /**
     * API查询
     * @param datasetConfig 数据集配置
     * @param params 参数
     * @param preview 是否预览
     */
    private GridModelData getApiQueryData(DatasetConfig datasetConfig, Map<String, String> params,boolean preview) {
        return new GridModelData();
    }


    /***********导入导出***************/

    public List<AcDataset> exportByAppCode(String appCode) {
        // Returns every dataset of one app, for export.
        return list(
                QueryWrapper.create()
                        .eq(AcDataset::getAppCode, appCode)
        );
    }

    /**
     * 导入数据集
     *
     * @param datasets 数据集
     * @return 导入结果
     */
    @CacheEvict(value = CACHE_NAME, allEntries = true)
    public String importDatasets(List<AcDataset> datasets) {
        int insertCount = 0;
        int updateCount = 0;
        if (CollectionUtil.isNotEmpty(datasets)) {
            List<String> datasetCodeList = datasets.stream().map(AcDataset::getDatasetCode).collect(Collectors.toList());
            List<AcDataset> dbDatasetList = list(
                    QueryWrapper.create()
                            .in(AcDataset::getDatasetCode, datasetCodeList)
            );
            // toMap needs the stored dataset codes to be unique, because a duplicate key makes it
            // throw.
            Map<String, AcDataset> dbDatasetMap = dbDatasetList.stream()
                    .collect(Collectors.toMap(AcDataset::getDatasetCode, Function.identity()));
            for (AcDataset dataset : datasets) {
                AcDataset dbDataset = dbDatasetMap.get(dataset.getDatasetCode());
                if (dbDataset == null) {
                    // An incoming dataset is matched to a stored one by code. A new one has its id
                    // cleared so it is inserted, and a matching one takes the stored id so it is
                    // updated.
                    dataset.setDatasetId(null);
                    insertCount++;
                } else {
                    dataset.setDatasetId(dbDataset.getDatasetId());
                    updateCount++;
                }
                saveOrUpdate(dataset);
            }
        }
        // Returns null when nothing was imported. For example, three datasets of which one already
        // exists give "导入数据集 3 个：新增 2 个，更新 1 个".
        if (insertCount + updateCount == 0) {
            return null;
        } else {
            return String.format("导入数据集 %d 个：新增 %d 个，更新 %d 个",
                    insertCount + updateCount,
                    insertCount,
                    updateCount);
        }
    }
}
