/*
 * Generic create, read, update and delete service over metadata-described data models. Each public
 * operation first resolves a DataModel by its code. It then turns request parameters into
 * mybatis-flex conditions and orderings, runs them through the Db row API and maps the results to
 * ModelRow. Reads can attach related sub-model rows and, when "_enable" is set, per-row process
 * info. Saves validate, fill serial numbers, built-in fields and uniqueness checks, then insert or
 * update and cascade to sub-models, optionally passing through a ModelHandler bean whose entity
 * type is proxied so that setter calls made in beforeSave flow back into the ModelRow. Each write
 * that reaches the main table then calls transService.clearModelCache.
 */
package com.callevex.web.ac.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.TypeUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.ac.enums.Condition;
import com.callevex.web.ac.enums.EmbedFields;
import com.callevex.web.ac.enums.dict.ModelDataType;
import com.callevex.web.ac.interfaces.ModelHandler;
import com.callevex.web.ac.pojo.ModelProConfig;
import com.callevex.web.ac.pojo.ModelRelation;
import com.callevex.web.ac.pojo.ModelRow;
import com.callevex.web.ac.pojo.query.ConditionModel;
import com.callevex.web.ac.pojo.query.DataField;
import com.callevex.web.ac.pojo.query.DataModel;
import com.callevex.web.ac.pojo.query.GridModelData;
import com.callevex.web.ac.pojo.query.RefSubModel;
import com.callevex.web.ac.utils.ModelUtil;
import com.callevex.web.common.process.interfaces.ProcessInfoProvider;
import com.callevex.web.common.process.pojo.ProcessInfo;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.config.security.SecurityUtil;
import com.callevex.web.core.pojo.Result;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Table;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.query.QueryCondition;
import com.mybatisflex.core.query.QueryMethods;
import com.mybatisflex.core.query.CPI;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.DbChain;
import com.mybatisflex.core.row.Row;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import jakarta.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cglib.proxy.Enhancer;
import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 模型通用接口服务
 */
@Service
public class AcApiModelService {
    private static final Logger log = LoggerFactory.getLogger(AcApiModelService.class);

    /**
     * Source of DataModel definitions, used through getDataModel as the first step of each
     * operation.
     */
    @Resource
    AcModelService acModelService;
    /**
     * Only clearModelCache is used from this service, called right after each main-table insert,
     * update or delete.
     */
    @Autowired
    AcDataTransService transService;
    /**
     * Generates serial numbers in fillSerialField, and only for rows that save has judged to be
     * new.
     */
    @Autowired
    AcSerialService acSerialService;

    /**
     * 根据模型编码获取数据模型
     *
     * @param modelCode 模型编码
     * @return
     */
    public DataModel getDataModel(String modelCode) {
        // All model lookup in this class goes through this one delegate, so each operation gets
        // its model the same way.
        return acModelService.getDataModel(modelCode);
    }

    /**
     * 根据主键查询数据
     *
     * @param modelCode
     * @param id
     * @return
     */
    public ModelRow getById(String modelCode, String id) {
        // A blank id fails here with an IllegalArgumentException before any lookup, whereas
        // getByField returns an empty row for a blank value.
        Assert.notBlank(id, "主键值为空");
        DataModel dataModel = getDataModel(modelCode);
        // Delegates to getByField with the primary key's field code, so a lookup by id also loads
        // related sub-model rows.
        return getByField(modelCode, dataModel.getPkField().getFieldCode(), id);
    }

    /**
     * 根据字段查询数据
     *
     * @param modelCode
     * @param fieldCode
     * @param fieldValue
     * @return
     */
    public ModelRow getByField(String modelCode, String fieldCode, String fieldValue) {
        // The timer is started once, so every later log line reports milliseconds elapsed since
        // the start of the call, not per step.
        TimeInterval timer = DateUtil.timer();
        String logPrefix = StrUtil.format("通用接口调用:[{}].getBy[{}]({}) ", modelCode, fieldCode, fieldValue);
        // 校验参数
        if (StrUtil.isBlank(fieldCode) || StrUtil.isBlank(fieldValue)) {
            // A blank field code or value returns an empty ModelRow without reading the model or
            // the database, so callers see the same result as a lookup that found nothing.
            log.info("{} 查询字段或字段值为空,直接返回 ▼ ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix);
            return new ModelRow();
        }
        log.info("{} 调用开始 ▼ ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix);
        // 第一步:获取数据模型对象
        DataModel dataModel = getDataModel(modelCode);
        // 第二步:获取数据字段对象
        DataField dataField = dataModel.getNativeFieldByCode(fieldCode);
        // Only native fields of the model are accepted; an unknown code raises
        // IllegalArgumentException with the code in the message.
        Assert.notNull(dataField, "模型字段{},不存在", fieldCode);
        // 第三步:查询主表数据
        QueryWrapper qw = dataModel.getModelQueryWrapper();
        // valueToDb converts the request string into the field's stored form before the equality
        // test is added to the model's base query.
        qw.where(dataField.column().eq(dataField.valueToDb(fieldValue)));
        Row row = Db.selectOneByQuery(qw);
        // The converted row is keyed the way ModelRow output is keyed, which queryRefSubModel
        // relies on when it reads join values by alias.
        ModelRow modelRow = dataModel.toModelRow(row);
        // 第四步:关联查询子表数据
        modelRow = queryRefSubModel(dataModel, modelRow);
        log.info("{} 关联查询子表数据,耗时{}ms.━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix, timer.intervalMs());
        log.info("{} 调用完成 ▲ 耗时{}ms.━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix, timer.intervalMs());
        return modelRow;
    }

    /**
     * 关联查询子表数据
     *
     * @param dataModel
     * @param modelRow
     * @return
     */
    public ModelRow queryRefSubModel(DataModel dataModel, ModelRow modelRow) {
        TimeInterval timer = DateUtil.timer();
        // Each configured relation is handled independently, and its result is stored in the main
        // row under the relation's alias.
        dataModel.getRefSubModelMap().forEach((alias, refSubModel) -> {
            DataModel subDataModel = refSubModel.getDataModel();
            // 关联查询
            QueryWrapper subQueryWrapper = subDataModel.getModelQueryWrapper();
            // The join value is read by the main field's alias because rows produced by toModelRow
            // are keyed by alias.
            Object mainValue = modelRow.get(refSubModel.getRefMainField().getAlias());
            // 无关联值时(如主表数据不存在)不查询子表, 空条件会被忽略而查出全部子表数据
            if (mainValue == null) {
                // The alias is still filled, with an empty list for MANY or an empty row
                // otherwise, so callers always find a value of the expected shape.
                modelRow.put(alias, refSubModel.getRefType() == ModelRelation.RelType.MANY ? new ArrayList<>() : new ModelRow());
                return;
            }
            // Sub rows are matched by equality of the sub join column with the main row's value,
            // on top of the sub model's own base query.
            subQueryWrapper.where(refSubModel.getRefSubField().column().eq(mainValue));
            int subCount = 0;
            // MANY stores a list of all matching sub rows; ONE stores a single converted row and
            // reports a count of 1 whether or not a row matched.
            if (refSubModel.getRefType() == ModelRelation.RelType.MANY) {
                List<ModelRow> subModelRows = subDataModel.toModelRows(Db.selectListByQuery(subQueryWrapper));
                modelRow.put(alias, subModelRows);
                subCount = subModelRows.size();
            } else if (refSubModel.getRefType() == ModelRelation.RelType.ONE) {
                ModelRow subModelRow = subDataModel.toModelRow(Db.selectOneByQuery(subQueryWrapper));
                modelRow.put(alias, subModelRow);
                subCount = 1;
            }
            // Elapsed time is measured from the start of queryRefSubModel, so with several
            // relations each log line shows the running total.
            log.info("关联查询子表[{}],返回{}条,耗时{}ms━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", subDataModel.getModelCode(), subCount, timer.intervalMs());
        });
        return modelRow;
    }

    /**
     * 分页查询
     *
     * @param modelCode
     * @param page
     * @param paramsMap
     * @return
     */
    public Page<ModelRow> page(String modelCode, PageRequest page, Map<String, String> paramsMap) {
        TimeInterval timer = DateUtil.timer();
        String logPrefix = StrUtil.format("通用接口调用:[{}].page() ", modelCode);
        log.info("{} 调用开始 ▼ ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix);
        // 第一步:获取数据模型对象
        DataModel dataModel = getDataModel(modelCode);
        // The model's base query is extended here; parameters that match no query field add no
        // condition.
        QueryWrapper qw = dataModel.getModelQueryWrapper();
        // 第二步:构建查询条件
        qw.where(buildQueryCondition(dataModel, paramsMap));
        // Ordering is applied only when "_sorts" is present; otherwise whatever order the base
        // query carries is kept.
        qw = buildQueryOrders(qw, dataModel, paramsMap);
        // 第三步:查询数据
        Page<Row> rowPage = Db.paginate(dataModel.getName(), page, qw);
        Page<ModelRow> result = dataModel.toModelRowPage(rowPage);
        // 第四步:流程信息
        if (MapUtil.getBool(paramsMap, "_enable", false)) {
            buildProcessInfo(result.getRecords(), dataModel.getPkField().getFieldCode());
        }
        log.info("{} 调用完成 ▲ {}ms━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix, timer.intervalMs());
        return result;
    }

    /**
     * 查询数据集(限制条数)
     *
     * @param modelCode
     * @param _limit
     * @param paramsMap
     * @return
     */
    public List<ModelRow> list(String modelCode, Integer _limit, Map<String, String> paramsMap) {
        TimeInterval timer = DateUtil.timer();
        String logPrefix = StrUtil.format("通用接口调用:[{}].list() ", modelCode);
        log.info("{} 调用开始 ▼ ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix);
        // 第一步:获取数据模型对象
        DataModel dataModel = getDataModel(modelCode);
        // Same condition and ordering steps as page, but the rows come back as a plain list.
        QueryWrapper qw = dataModel.getModelQueryWrapper();
        // 第二步:构建查询条件
        qw.where(buildQueryCondition(dataModel, paramsMap));
        qw = buildQueryOrders(qw, dataModel, paramsMap);
        // A null, zero or negative _limit leaves the query unlimited; for example 20 caps the list
        // at 20 rows.
        if (_limit != null && _limit > 0) {
            qw.limit(_limit);
        }
        List<Row> list = Db.selectListByQuery(qw);
        List<ModelRow> rowlist = dataModel.toModelRows(list);
        // 第四步:流程信息
        if (MapUtil.getBool(paramsMap, "_enable", false)) {
            buildProcessInfo(rowlist, dataModel.getPkField().getFieldCode());
        }
        log.info("{} 调用完成 ▲ {}ms━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix, timer.intervalMs());
        return rowlist;
    }

    /**
     * 根据主键删除数据
     *
     * @param modelCode
     * @param id
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public int deleteById(String modelCode, String id) {
        // A comma-separated id string is split into several keys, so "7,9" deletes the rows keyed
        // 7 and 9 in one call.
        return deleteByIds(modelCode, StrUtil.split(id, ","));
    }

    /**
     * 根据主键删除多条数据
     *
     * @param modelCode
     * @param ids
     * @return 影响行数
     */
    @Transactional(rollbackFor = Exception.class)
    public int deleteByIds(String modelCode, List<String> ids) {
        TimeInterval timer = DateUtil.timer();
        String logPrefix = StrUtil.format("通用接口调用:[{}].removeByIds({}) ", modelCode, ids);
        int result = 0;
        log.info("{} 调用开始 ▼ ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix);
        // An empty id list returns 0 without resolving the model or touching any table.
        if (CollUtil.isEmpty(ids)) {
            log.warn("{} 主键数据为空,直接返回,耗时{}ms.", logPrefix, timer.intervalMs());
            return result;
        }
        // 第一步:获取数据模型对象
        DataModel mainModel = getDataModel(modelCode);
        // 第二步:查询主表数据(需要级联删除)
        List<Row> toDeleteRows = getToDeleteRows(mainModel, ids);
        // Keys are the distinct primary-key values of the rows found, so ids that match no row
        // simply drop out.
        List<Object> toDeleteKeys = toDeleteRows.stream().map(row -> row.get(mainModel.getPkField().getFieldCode())).distinct().collect(Collectors.toList());
        if (CollUtil.isEmpty(toDeleteKeys)) {
            log.warn("{} 分析出待删除数据为空,直接返回,耗时{}ms.", logPrefix, timer.intervalMs());
            return result;
        }
        // The returned count is the number of distinct keys chosen for deletion, not the
        // affected-row count reported by the database.
        result = toDeleteKeys.size();
        // 第三步:删除主表数据
        if (mainModel.hasLogicDelete()) {
            // 3.1 逻辑删除
            DbChain.table(mainModel.table()).set(mainModel.getLogicField().getName(), 1).where(mainModel.getPkField().simpleQueryColumn().in(toDeleteKeys)).update();
            log.info("{} 执行主表[{}]【逻辑删除】,影响行数{},耗时{}ms.", logPrefix, mainModel.getModelCode(), result, timer.intervalMs());
        } else {
            // 3.2 物理删除
            DbChain.table(mainModel.table()).where(mainModel.getPkField().simpleQueryColumn().in(toDeleteKeys)).remove();
            log.info("{} 执行主表[{}]【物理删除】,影响行数{},耗时{}ms.", logPrefix, mainModel.getModelCode(), result, timer.intervalMs());
        }
        // The cache is cleared once after the main-table change and before sub-model rows are
        // deleted.
        transService.clearModelCache();
        // An AtomicInteger is used because the forEach lambda below cannot reassign a local int.
        AtomicInteger subResult = new AtomicInteger();
        // 第四步:删除子表数据
        mainModel.getRefSubModelMap().forEach((alias, refSubModel) -> {
            // Only relations flagged for reference delete cascade; other sub-model rows are left
            // in place.
            if (refSubModel.isRefDelete()) {
                DataModel subDataModel = refSubModel.getDataModel();
                // Join values are taken from the deleted main rows' referenced field, and
                // subResult counts these distinct values, not the child rows removed.
                List<Object> subJoinKeys = toDeleteRows.stream().map(row -> row.get(refSubModel.getRefMainField().getFieldCode())).distinct().collect(Collectors.toList());
                subResult.addAndGet(subJoinKeys.size());
                // Each sub model uses its own delete mode, so a logically deleted parent can have
                // physically deleted children and the reverse.
                if (subDataModel.hasLogicDelete()) {
                    // 4.1 逻辑删除
                    DbChain.table(subDataModel.table()).set(subDataModel.getLogicField().getName(), 1).where(refSubModel.getRefSubField().simpleQueryColumn().in(subJoinKeys)).update();
                    log.info("{} 执行子表[{}]【逻辑删除】,影响行数{},耗时{}ms.", logPrefix, subDataModel.getModelCode(), subJoinKeys.size(), timer.intervalMs());
                } else {
                    // 4.2 物理删除
                    DbChain.table(subDataModel.table()).where(refSubModel.getRefSubField().simpleQueryColumn().in(subJoinKeys)).remove();
                    log.info("{} 执行子表[{}]【物理删除】,影响行数{},耗时{}ms.", logPrefix, subDataModel.getModelCode(), subJoinKeys.size(), timer.intervalMs());
                }
            }
        });
        log.info("{} 调用完成 ▲ 影响行数:主表{},子表{}.{}ms━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix, result, subResult, timer.intervalMs());
        return result;
    }

    /**
     * 根据条件删除数据
     *
     * @param modelCode
     * @param paramsMap
     * @return
     */
    public Result deleteByCondition(String modelCode, Map<String, String> paramsMap) {
        TimeInterval timer = DateUtil.timer();
        String logPrefix = StrUtil.format("通用接口调用:[{}].removeByCondition() ", modelCode);
        log.info("{} 调用开始 ▼ ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix);
        // 第一步:获取数据模型对象
        DataModel dataModel = getDataModel(modelCode);
        // simple is true here, so conditions use columns without a table qualifier, matching the
        // single-table update and delete calls below.
        QueryCondition condition = buildQueryCondition(dataModel, paramsMap, true);
        // 第二步:删除数据
        if (dataModel.hasLogicDelete()) {
            // 2.1 逻辑删除
            Row row = new Row();
            // The update row carries only the logic column set to 1, so the update touches only
            // that column on the matched rows.
            row.set(dataModel.getLogicField().column(), 1);
            int count = Db.updateByCondition(dataModel.getName(), row, condition);
            log.info("{} 执行模型[{}]【逻辑删除】,影响行数{},耗时{}ms.", logPrefix, dataModel.getModelCode(), count, timer.intervalMs());
        } else {
            // 2.2 物理删除
            int count = Db.deleteByCondition(dataModel.getName(), condition);
            log.info("{} 执行模型[{}]【物理删除】,影响行数{},耗时{}ms.", logPrefix, dataModel.getModelCode(), count, timer.intervalMs());
        }
        // The cache is cleared after either delete mode; unlike deleteByIds, no sub-model rows are
        // cascaded.
        transService.clearModelCache();
        return Result.OK();
    }

    /**
     * 获取待删除的行数据
     *
     * @param dataModel
     * @param ids
     * @return
     */
    public List<Row> getToDeleteRows(DataModel dataModel, List<String> ids) {
        // 如果不需要级联删除，直接返回
        if (!dataModel.isCascadeDelete()) {
            // Without cascade delete, a single IN query on the primary key returns just the
            // requested rows.
            return Db.selectListByQuery(dataModel.getNativeQueryWrapper().where(dataModel.getPkField().column().in(ids)));
        }
        // With cascade delete, all rows of the model are loaded once, and the tree walk below runs
        // in memory against that list.
        List<Row> allRows = Db.selectListByQuery(dataModel.getNativeQueryWrapper());
        List<Row> toDeleteRows = new ArrayList<>();
        // The walk starts from the rows whose primary key is among the given ids.
        List<Row> todoList = allRows.stream().filter(row -> CollUtil.contains(ids, row.get(dataModel.getPkField().getFieldCode()))).collect(Collectors.toList());
        // Breadth-first walk: ids ["1"] over rows 1 (parent 0), 2 (parent 1) and 3 (parent 2)
        // yields 1, then 2, then 3.
        while (!todoList.isEmpty()) {
            Row current = todoList.get(0);
            // Taking from the front turns the list into a queue, which gives the level-by-level
            // order shown above.
            todoList.remove(0);
            toDeleteRows.add(current);
            // 查找当前节点数据的所有子节点
            List<Row> children = allRows.stream().filter(row -> ObjectUtil.equals(row.get(dataModel.getTreePidField().getFieldCode()), current.get(dataModel.getTreeIdField().getFieldCode()))).collect(Collectors.toList());
            todoList.addAll(children);
        }
        // Duplicates are removed before returning, so a row reached more than once is deleted only
        // once.
        return CollUtil.distinct(toDeleteRows);
    }

    /**
     * 根据主键更新数据
     *
     * @param modelCode
     * @param modelRow
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public Result updateById(String modelCode, ModelRow modelRow) {
        TimeInterval timer = DateUtil.timer();
        String logPrefix = StrUtil.format("通用接口调用:[{}].updateById() ", modelCode);
        log.info("{} 调用开始 ▼ ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix);
        // 第一步:获取数据模型对象
        DataModel dataModel = getDataModel(modelCode);
        // 第二步:构建行数据对象
        String pkValue = modelRow.getString(dataModel.getPkField().getFieldCode());
        // Updating needs the primary key; a missing or blank key fails here before the row is
        // built.
        Assert.notBlank(pkValue, "更新数据中缺少主键");
        // Unlike save, this path skips validation, serial numbers, uniqueness checks, handlers and
        // sub-model saving.
        Row row = buildRow(dataModel, modelRow);
        // With isNew false, only the MODIFY_BY and MODIFY_TIME built-in fields are refreshed.
        fillEmbedFields(dataModel, row, false);
        int count = Db.updateById(dataModel.getName(), row);
        transService.clearModelCache();
        log.info("{} 调用完成 ▲ ,影响行数:{},耗时:{}ms ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix, count, timer.intervalMs());
        // 构建返回结果
        modelRow.putAll(row.toCamelKeysMap());
        return Result.OK(modelRow);
    }

    /**
     * 保存单条数据
     *
     * @param modelCode
     * @param modelRow
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public Result save(String modelCode, ModelRow modelRow) {
        TimeInterval timer = DateUtil.timer();
        String logPrefix = StrUtil.format("通用接口调用:[{}].save() ", modelCode);
        log.info("{} 调用开始 ▼ ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix);
        // 第一步:获取数据模型对象
        DataModel dataModel = getDataModel(modelCode);
        // 第二步:判断是新增还是修改
        boolean isNew = isNew(dataModel, modelRow);
        // 第三步:数据校验
        validateRow(dataModel, modelRow);
        // 第四步:填充流水号
        if (isNew) {
            fillSerialField(dataModel, modelRow);
        }
        // 第五部:唯一性校验
        checkUnique(dataModel, modelRow);
        // 第六步:模型拦截器
        ModelHandler modelHandler = getDataHandler(dataModel);
        // Entity creation and beforeSave run before buildRow, so values a handler sets through
        // entity setters are copied into modelRow and then written.
        Object entityObject = createEntityObject(modelHandler, modelRow);
        boolean continueSave = invokeBeforeSave(modelHandler, entityObject, modelRow, isNew);
        log.info("{} 执行BeforeSave 拦截器,耗时:{}ms", logPrefix, timer.intervalMs());
        // When beforeSave returns false, nothing is written or cached, and the row as changed so
        // far is returned as success.
        if (!continueSave) {
            return Result.OK(modelRow);
        }
        // 第七步:构建行数据对象
        Row row = buildRow(dataModel, modelRow);
        // 第八步:填充内置字段
        fillEmbedFields(dataModel, row, isNew);
        // 第九部:保存数据
        int count = isNew ? Db.insert(dataModel.getName(), row) : Db.updateById(dataModel.getName(), row);
        transService.clearModelCache();
        log.info("{} 执行【{}】操作,影响行数:{},耗时:{}ms ▼ ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix, isNew ? "新增" : "更新", count, timer.intervalMs());
        // 构建返回结果
        modelRow.putAll(row.toCamelKeysMap());
        // 第十步:保存子表数据
        saveRefSubModels(dataModel, modelRow);
        // 第十一步:回填实体字段
        fillProxyEntity(modelRow, entityObject);
        // 第十二步:保存后拦截
        Result result = invokeAfterSave(modelHandler, entityObject, isNew);
        log.info("{} 执行AfterSave 拦截器,耗时:{}ms", logPrefix, timer.intervalMs());
        // If the handler returns no result, or there is no handler, the saved row is wrapped as
        // success.
        result = result == null ? Result.OK(modelRow) : result;
        log.info("{} 调用完成 ▲ 耗时:{}ms━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━", logPrefix, timer.intervalMs());
        return result;
    }

    /**
     * 保存前拦截器执行
     *
     * @param modelHandler
     * @param entityObject
     * @param modelRow
     * @param isNew
     * @return
     */
    public boolean invokeBeforeSave(ModelHandler modelHandler, Object entityObject, ModelRow modelRow, boolean isNew) {
        // A handler without a resolvable entity class gives a null entityObject, so its beforeSave
        // is never called and saving continues.
        if (entityObject != null && modelHandler != null) {
            // 开启监听字段变更
            modelRow.startWatch();
            boolean continueSave = modelHandler.beforeSave(entityObject, isNew);
            // 停止监听字段变更
            modelRow.stopWatch();
            return continueSave;
        }
        return true;
    }

    /**
     * 保存后拦截器执行
     *
     * @param modelHandler
     * @param entityObject
     * @param isNew
     */
    public Result invokeAfterSave(ModelHandler modelHandler, Object entityObject, boolean isNew) {
        // Returns null when there is no handler or entity, which save turns into a success result
        // carrying the row.
        if (entityObject != null && modelHandler != null) {
            return modelHandler.afterSave(entityObject, isNew);
        }
        return null;
    }

    /**
     * 保存子表数据
     *
     * @param dataModel
     * @param modelRow
     */
    public void saveRefSubModels(DataModel dataModel, ModelRow modelRow) {
        dataModel.getRefSubModelMap().forEach((alias, refSubModel) -> {
            int result = 0;
            // Relations whose alias is absent from the saved row are skipped, so leaving an alias
            // out never changes existing sub rows.
            if (modelRow.containsKey(alias)) {
                switch (refSubModel.getRefType()) {
                    case ONE -> {
                        // A ONE relation takes its value as a JSON object; a null value writes
                        // nothing.
                        result = saveRefSubModelOne(dataModel, modelRow, refSubModel, modelRow.getJSONObject(alias));
                        log.info("关联子表[{}]一对一保存完成,影响行数:{}.", refSubModel.getDataModel().getModelCode(), result);
                    }
                    case MANY -> {
                        // A MANY relation takes its value as an array; a present but null or empty
                        // value removes all existing sub rows in saveRefSubModelMany.
                        result = saveRefSubModelMany(dataModel, modelRow, refSubModel, modelRow.getJSONArray(alias));
                        log.info("关联子表[{}]一对多保存完成,影响行数:{}.", refSubModel.getDataModel().getModelCode(), result);
                    }
                }
            }
        });
    }

    /**
     * 保存子表数据(一对一)
     *
     * @param dataModel
     * @param modelRow
     * @param refSubModel
     * @param jsonData
     */
    public int saveRefSubModelOne(DataModel dataModel, ModelRow modelRow, RefSubModel refSubModel, JSONObject jsonData) {
        // A null object writes nothing and returns 0; an existing one-to-one sub row is never
        // deleted here.
        if (jsonData == null) {
            return 0;
        }
        DataModel subModel = refSubModel.getDataModel();
        String subPk = jsonData.getString(subModel.getPkField().getFieldCode());
        boolean isNew = true;
        // A supplied sub key counts as an update only if a row with that key exists; otherwise the
        // row is inserted with that key.
        if (StrUtil.isNotBlank(subPk)) {
            Row existRow = Db.selectOneById(subModel.getName(), subModel.getPkField().getName(), subPk);
            isNew = existRow == null;
        }
        Row row = buildRow(subModel, jsonData);
        fillEmbedFields(subModel, row, isNew);
        // The join column is always overwritten with the main row's referenced value, after
        // buildRow, so the sub row links to this parent.
        row.put(refSubModel.getRefSubField().getName(), modelRow.get(refSubModel.getRefMainField().getFieldCode()));
        return isNew ? Db.insert(subModel.getName(), row) : Db.updateById(subModel.getName(), row);
    }

    /**
     * 保存子表数据(一对多)
     *
     * @param dataModel
     * @param modelRow
     * @param refSubModel
     * @param jsonArray
     */
    public int saveRefSubModelMany(DataModel dataModel, ModelRow modelRow, RefSubModel refSubModel, JSONArray jsonArray) {
        DataModel subModel = refSubModel.getDataModel();
        QueryWrapper queryWrapper = subModel.getModelQueryWrapper();
        // The parent's join value is read from modelRow, which save has already merged with the
        // written main row.
        Object mainKey = modelRow.get(refSubModel.getRefMainField().getFieldCode());
        queryWrapper.eq(refSubModel.getRefSubField().getName(), mainKey);
        // 查询子表现有数据
        List<Row> existRows = Db.selectListByQuery(queryWrapper);
        List<Object> existKeys = existRows.stream().map(row -> row.get(subModel.getPkField().getFieldCode())).collect(Collectors.toList());
        List<Row> deleteRows = new ArrayList<>();
        List<Row> updateRows = new ArrayList<>();
        List<Row> insertRows = new ArrayList<>();
        List<Object> keys = new ArrayList<>();
        // 准备保存数据
        if (!CollUtil.isEmpty(jsonArray)) {
            CollUtil.forEach(jsonArray, (item, index) -> {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                Row row = buildRow(subModel, jsonObject);
                // Unlike the one-to-one path, an item's own join value is kept when present, and
                // the parent value is used only when the item has none.
                if (!row.containsKey(refSubModel.getRefSubField().getName())) {
                    row.put(refSubModel.getRefSubField().getName(), mainKey);
                }
                Object rowPk = row.get(subModel.getPkField().getName());
                // Only non-null keys are collected, so an item without a key never protects an
                // existing child from deletion.
                if (rowPk != null) {
                    keys.add(rowPk);
                }
                // An item is new when its key is not among existing child keys, so an item with no
                // key, or with a key not yet stored, is inserted.
                boolean isNew = !existKeys.contains(rowPk);
                fillEmbedFields(subModel, row, isNew);
                if (isNew) {
                    insertRows.add(row);
                } else {
                    updateRows.add(row);
                }
            });
        }
        // 对比数据
        CollUtil.forEach(existRows, (row, index) -> {
            Object existKey = row.get(subModel.getPkField().getFieldCode());
            if (!keys.contains(existKey)) {
                Row deleteRow = subModel.buildRowById(existKey);
                // 逻辑删除
                if (subModel.hasLogicDelete()) {
                    // For logical delete, the queued row keeps only its key plus the logic column
                    // set to 1, so the batch update below only flags it.
                    deleteRow.put(subModel.getLogicField().getName(), 1);
                }
                deleteRows.add(deleteRow);
            }
        });
        int deleteCount = 0;
        if (CollUtil.isNotEmpty(deleteRows)) {
            if (subModel.hasLogicDelete()) {
                deleteCount = Db.updateBatchById(subModel.getName(), deleteRows);
            } else {
                List<Object> ids = deleteRows.stream().map(row -> row.get(subModel.getPkField().getName())).collect(Collectors.toList());
                // Physical delete removes the queued rows by primary key in one batch.
                deleteCount = Db.deleteBatchByIds(subModel.getName(), subModel.getPkField().getName(), ids);
            }
        }
        int insertCount = 0;
        if (CollUtil.isNotEmpty(insertRows)) {
            int[] count = Db.insertBatch(subModel.getName(), insertRows);
            // insertBatch returns one count per row, summed here to get the number of inserted
            // rows.
            insertCount = Arrays.stream(count).sum();
        }
        int updateCount = 0;
        if (CollUtil.isNotEmpty(updateRows)) {
            updateCount = Db.updateBatchById(subModel.getName(), updateRows);
        }
        // The result adds deletes, inserts and updates, so the A and B example above returns 3.
        return deleteCount + insertCount + updateCount;
    }

    /**
     * modelHandler模型同名实体类实例化
     *
     * @param modelHandler
     * @param modelRow
     * @return
     */
    public Object createEntityObject(ModelHandler modelHandler, ModelRow modelRow) {
        // No handler means no entity, which makes invokeBeforeSave and invokeAfterSave skip the
        // handler entirely.
        if (modelHandler == null) {
            return null;
        }

        // The entity class is the first type argument the handler's class gives to ModelHandler.
        Type entityClass = getEntityClass(modelHandler);
        if (entityClass != null) {
            // The entity is a CGLIB subclass whose setters can mirror values into modelRow;
            // Enhancer.create needs a no-argument constructor on the entity class.
            Enhancer enhancer = getEnhancer(modelRow, (Class) entityClass);
            Object entityObject = enhancer.create();
            // The entity is filled before watching starts, so this initial copy does not echo back
            // into modelRow.
            fillProxyEntity(modelRow, entityObject);
            return entityObject;
        }
        return null;
    }

    /**
     * 回填代理实体对象
     *
     * @param modelRow
     * @param proxyEntity
     * @return
     */
    public Object fillProxyEntity(ModelRow modelRow, Object proxyEntity) {
        if (proxyEntity != null) {
            // Values are copied from modelRow into the entity's properties; a null entity is
            // returned unchanged.
            BeanUtil.fillBeanWithMap(modelRow, proxyEntity, true);
        }
        return proxyEntity;
    }

    private static Enhancer getEnhancer(ModelRow modelRow, Class entityClass) {
        Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(entityClass);
        enhancer.setCallback((MethodInterceptor) (obj, method, args, methodProxy) -> {
            // 代理类的所有set方法都同步到modelRow
            if (modelRow.isWatching() && method.getName().startsWith("set")) {
                // The property name comes from the method name, so setUserName maps to the key
                // userName.
                String fieldName = StrUtil.lowerFirst(StrUtil.removePrefix(method.getName(), "set"));
                // 需要过滤无@Table注解的类或者@Column(ignore)的字段
                Field field = ClassUtil.getDeclaredField(method.getDeclaringClass(), fieldName);
                if (field == null) {
                    return methodProxy.invokeSuper(obj, args);
                }
                Table tableAnno = method.getDeclaringClass().getAnnotation(Table.class);
                Column columnAnno = field.getAnnotation(Column.class);
                // Values are mirrored only for classes annotated with @Table and only for fields
                // not marked @Column(ignore = true).
                if (tableAnno == null || (columnAnno != null && columnAnno.ignore())) {
                    return methodProxy.invokeSuper(obj, args);
                }

                // The first argument is stored under the property name, so setName("x") while
                // watching puts "x" under name in modelRow.
                modelRow.put(fieldName, args[0]);
                return methodProxy.invokeSuper(obj, args);
            }
            return methodProxy.invokeSuper(obj, args);
        });
        return enhancer;
    }



    /**
     * 表格数据预览
     *
     * @param modelCode
     * @param limit
     * @return
     */
    public GridModelData tableDataPreview(String modelCode, Long limit) {
        GridModelData gridModelData = new GridModelData();
        DataModel dataModel = getDataModel(modelCode);
        // 二维表数据 + 动态表头
        QueryWrapper qw = dataModel.getModelQueryWrapper();
        // The preview is capped at the given number of rows from the model's base query.
        qw.limit(limit);
        List<Row> list = Db.selectListByQuery(qw);
        List<ModelRow> rowList = dataModel.toModelRows(list);
        gridModelData.setData(rowList);

        // 有树结构
        boolean isTree = ModelDataType.TREE == dataModel.getDataType() && dataModel.treeFieldValid();
        if (isTree) {
            GridModelData.TreeConfig treeConfig = new GridModelData.TreeConfig();
            treeConfig.setRowField(dataModel.getTreeIdField().getAlias());
            treeConfig.setParentField(dataModel.getTreePidField().getAlias());
            gridModelData.setTreeConfig(treeConfig);
        }
        // Each query field becomes a group column built from its alias, holding one child column
        // built from the alias and the field name.
        CollUtil.forEach(dataModel.getQueryFields(), (field, index) -> {
            GridModelData.GridColumn group = new GridModelData.GridColumn(null, field.getAlias());
            GridModelData.GridColumn col = new GridModelData.GridColumn(field.getAlias(), field.getFieldName());

            // In tree mode, the column of the tree label field is marked as the node column.
            if (isTree && StrUtil.equals(field.getFieldCode(), dataModel.getTreeLabelField().getFieldCode())) {
                col.setTreeNode(true);
            }
            group.addChild(col);
            gridModelData.addColumn(group);
        });
        return gridModelData;
    }

    /**
     * 构建数据行对象
     *
     * @param model
     * @param modelRow
     * @return
     */
    private Row buildRow(DataModel model, JSONObject modelRow) {
        DataField pkField = model.getPkField();
        String pkValue = modelRow.getString(pkField.getFieldCode());
        Row row;
        // A blank key starts from the model's empty row; otherwise the row is created around the
        // given key, so the key is never copied from the loop below.
        if (StrUtil.isBlank(pkValue)) {
            row = model.buildRow();
        } else {
            row = model.buildRowById(pkValue);
        }
        // Built-in fields are never taken from input; fillEmbedFields supplies them instead.
        model.getNativeFields().stream().filter(field -> !field.isEmbed()).forEach(field -> {
            // Only keys present in the input are written, so an omitted field is left out of the
            // row while an explicit null is written as null.
            if (!field.isPk() && modelRow.containsKey(field.getFieldCode())) {
                // Each value is read with the getter matching the field type and stored under the
                // column name; for example a LONG field sent as "12" is written as 12L.
                switch (field.getFieldType()) {
                    case DATE -> row.set(field.getName(), modelRow.getDate(field.getFieldCode()));
                    case LONG -> row.set(field.getName(), modelRow.getLong(field.getFieldCode()));
                    case DOUBLE -> row.set(field.getName(), modelRow.getDouble(field.getFieldCode()));
                    case TEXT, STRING -> row.set(field.getName(), modelRow.getString(field.getFieldCode()));
                    case BLOB -> row.set(field.getName(), modelRow.getByte(field.getFieldCode()));
                    // JSON fields are written in string form.
                    case JSON -> row.set(field.getName(), modelRow.getString(field.getFieldCode()));
                    default -> row.set(field.getName(), modelRow.get(field.getFieldCode()));
                }
            }
        });
        return row;
    }

    /**
     * 行数据非空校验
     *
     * @param model
     * @param modelRow
     */
    private void validateRow(DataModel model, ModelRow modelRow) {
        // 非空校验
        List<DataField> requiredFields = model.getNativeFields().stream().filter(field -> field.isRequired() && !field.isPk() && !field.isEmbed()).collect(Collectors.toList());
        requiredFields.forEach(field -> {
            // Only null fails the check, so an empty string passes; the error message names the
            // field.
            Assert.notNull(modelRow.get(field.getFieldCode()), "{}不能为空", field.getFieldName());
        });
    }

    /**
     * 填充模型流水号字段
     *
     * @param model
     * @param modelRow
     */
    public void fillSerialField(DataModel model, ModelRow modelRow) {
        List<ModelProConfig.SerialField> serialFields = model.getSerialFields();
        CollUtil.forEach(serialFields, (serialField, index) -> {
            // A serial number is generated only when the field is missing or blank, so a value the
            // caller supplies is kept.
            if (!modelRow.containsKey(serialField.getField()) || StrUtil.isBlank(modelRow.getString(serialField.getField()))) {
                // Generation gets the model code and the whole row, so the serial service can use
                // other values of the row.
                String serialNo = acSerialService.genSerialNo(serialField, model.getModelCode(), modelRow);
                log.info("生成流水号:{}", serialNo);
                modelRow.put(serialField.getField(), serialNo);
            }
        });
    }

    /**
     * 唯一性校验
     *
     * @param model
     * @param modelRow
     */
    private void checkUnique(DataModel model, ModelRow modelRow) {
        DataField pkField = model.getPkField();
        String pkValue = modelRow.getString(pkField.getFieldCode());
        // Each unique field gets its own count query against the model's table.
        model.getNativeFields().stream().filter(DataField::isUnique).forEach(field -> {
            QueryWrapper qw = QueryWrapper.create().from(model.table());
            if (model.hasLogicDelete()) {
                // Logically deleted rows, with the logic column not 0, are left out, so their
                // values can be reused.
                qw.where(model.getLogicField().column().eq(0));
            }
            Object fieldValue = modelRow.get(field.getFieldCode());
            // 未填写的唯一字段不做校验(空条件会被忽略而统计全部数据)
            if (fieldValue == null) {
                return;
            }
            qw.where(field.column().eq(fieldValue));
            // Excluding the row's own key lets an update keep its unchanged unique value.
            qw.where(pkField.column().ne(pkValue, If::hasText));
            long existCount = Db.selectCountByQuery(qw);
            // Any other row with the same value fails the save with a message naming the field and
            // the value.
            Assert.isFalse(existCount > 0, "{}:{}重复", field.getFieldName(), fieldValue);
        });
    }

    /**
     * 填充内置字段
     *
     * @param model
     * @param row
     * @param isNew
     */
    private void fillEmbedFields(DataModel model, Row row, boolean isNew) {
        model.getNativeFields().stream().filter(DataField::isEmbed).forEach(field -> {
            // Built-in fields are matched to EmbedFields by column name; columns with no match are
            // left untouched.
            EmbedFields embedField = EmbedFields.getByCol(field.getName());
            if (embedField != null) {
                // On insert every matched built-in field is filled; on update only MODIFY_BY and
                // MODIFY_TIME are refreshed, leaving creation values as stored.
                if (isNew) {
                    // The fill value comes from a supplier, so each call gets a fresh value, for
                    // example the current time.
                    row.set(field.getName(), embedField.getFillValue().get());
                } else {
                    switch (embedField) {
                        case MODIFY_BY, MODIFY_TIME -> row.set(field.getName(), embedField.getFillValue().get());
                    }
                }
            }
        });
    }

    /**
     * 获取模型处理器
     *
     * @param model
     * @return
     */
    private ModelHandler getDataHandler(DataModel model) {
        if (model == null || StrUtil.isBlank(model.getModelHandler())) {
            return null;
        }
        try {
            // The model stores a class name; the handler is the Spring bean of that class.
            return (ModelHandler) SpringUtil.getBean(Class.forName(model.getModelHandler()));
        } catch (Exception e) {
            // Any failure, such as an unknown class, no bean or a wrong type, is logged and yields
            // no handler, so the save goes on without interceptors.
            log.error("模型处理器调用失败:", e);
            return null;
        }
    }

    /**
     * 获取ModelHandler 关联的同名实体Class
     *
     * @param modelHandler
     * @return
     */
    private Type getEntityClass(ModelHandler modelHandler) {
        if (modelHandler == null) {
            return null;
        }
        // AopUtils.getTargetClass unwraps a Spring proxy, so the generic interfaces of the real
        // handler class are inspected.
        for (ParameterizedType parameterizedType : TypeUtil.getGenerics(AopUtils.getTargetClass(modelHandler))) {
            if (parameterizedType.getRawType().equals(ModelHandler.class)) {
                // The first type argument of ModelHandler is returned; a handler that implements
                // ModelHandler without one yields null and no entity.
                return parameterizedType.getActualTypeArguments()[0];
            }
        }
        return null;
    }

    /**
     * 查询树形数据
     *
     * @param modelCode
     * @param paramsMap
     * @param pk        主键
     * @return
     */
    public List<ModelRow> tree(String modelCode, Map<String, String> paramsMap, String pk) {
        // 第一步:获取数据模型对象
        DataModel dataModel = getDataModel(modelCode);
        // Tree queries need a tree-type model and valid tree fields; either failure raises
        // IllegalArgumentException with its message.
        Assert.isTrue(ModelDataType.TREE == dataModel.getDataType(), "模型数据类型不是树形结构,不支持树形查询");
        Assert.isTrue(dataModel.treeFieldValid(), "模型树形查询字段不匹配,不支持树形查询");
        QueryWrapper qw = dataModel.getModelQueryWrapper();
        // Filters are applied before the tree is built, so rows filtered out also drop from the
        // hierarchy, while their children are still passed to toTree.
        qw.where(buildQueryCondition(dataModel, paramsMap));
        // 第二步:查询数据
        List<Row> list = Db.selectListByQuery(qw);
        List<ModelRow> rowList = dataModel.toModelRows(list);
        // 组装tree结构
        rowList.forEach(row -> {
            // Each row also gets copies of its tree id and label under the ModelUtil tree keys.
            row.put(ModelUtil.TREE_VALUE, row.get(dataModel.getTreeIdField().getFieldCode()));
            row.put(ModelUtil.TREE_LABEL, row.get(dataModel.getTreeLabelField().getFieldCode()));
        });
        List<ModelRow> tree = ModelUtil.toTree(rowList, dataModel.getTreeIdField().getFieldCode(), dataModel.getTreePidField().getFieldCode());
        // With a non-blank pk, only the matching node (with whatever children toTree attached) is
        // returned, or an empty list when none matches.
        if (StrUtil.isNotBlank(pk)) {
            List<ModelRow> treeList = new ArrayList<>();
            ModelRow node = ModelUtil.findNodeById(tree, dataModel.getTreeIdField().getFieldCode(), pk);
            if (node != null) {
                treeList.add(node);
            }
            return treeList;
        }
        return tree;
    }

    public boolean isNew(DataModel dataModel, ModelRow modelRow) {
        String pkValue = modelRow.getString(dataModel.getPkField().getFieldCode());
        // A blank key means insert; otherwise the database decides, so a key that does not exist
        // yet also leads to insert.
        if (StrUtil.isBlank(pkValue)) {
            return true;
        }
        Row exist = Db.selectOneById(dataModel.getName(), dataModel.buildRowById(pkValue));
        return exist == null;
    }

    public QueryCondition buildQueryCondition(DataModel dataModel, Map<String, String> paramsMap) {
        // Uses table-qualified columns, the form needed when conditions join the model's base
        // query.
        return buildQueryCondition(dataModel, paramsMap, false);
    }

    /**
     * 构建查询条件
     * 参数名为查询字段编码时按等于处理,以条件后缀结尾时按对应的运算符处理
     *
     * @param dataModel
     * @param paramsMap
     * @param simple    是否使用不带表名的列
     * @return
     */
    public QueryCondition buildQueryCondition(DataModel dataModel, Map<String, String> paramsMap, boolean simple) {
        QueryCondition allQueryCondition = QueryCondition.createEmpty();
        Map<Condition, List<ConditionModel>> conditionMap = new HashMap<>();
        // Empty values are ignored entirely, so an empty parameter adds no condition.
        paramsMap.forEach((key, value) -> {
            if(ObjectUtil.isNotEmpty(value)){
                // 基础等于运算符
                DataField eqField = dataModel.getQueryFieldByCode(key);
                if(eqField != null){
                    if(!conditionMap.containsKey(Condition.EQ)){
                        conditionMap.put(Condition.EQ, new ArrayList<>());
                    }
                    List<ConditionModel> list = conditionMap.get(Condition.EQ);
                    ConditionModel conditionModel = ConditionModel.of(eqField, false,eqField.valueToDb(value));
                    list.add(conditionModel);
                }
                // 其它运算符
                Arrays.stream(Condition.values()).forEach(condition -> {
                    if (StrUtil.endWith(key, condition.getSuffix())) {
                        String fieldCode = StrUtil.removeSuffix(key, condition.getSuffix());
                        DataField queryField = dataModel.getQueryFieldByCode(fieldCode);
                        if(queryField != null){
                            if(!conditionMap.containsKey(condition)){
                                conditionMap.put(condition, new ArrayList<>());
                            }
                            List<ConditionModel> list = conditionMap.get(condition);
                            // The null and empty checks take an on/off switch, kept as it came.
                            boolean isSwitch = condition == Condition.IS_NULL || condition == Condition.IS_NOT_NULL || condition == Condition.IS_EMPTY || condition == Condition.NOT_EMPTY;
                            // Multi-value operators convert the value into a list with valuesToDb,
                            // and single-value ones use valueToDb.
                            ConditionModel conditionModel = ConditionModel.of(queryField, condition.isMultiValue(), isSwitch ? value : condition.isMultiValue() ? queryField.valuesToDb(value) : queryField.valueToDb(value));
                            list.add(conditionModel);
                        }
                    }
                });
            }
        });
        // Conditions are grouped by operator and all groups are joined with AND, so the order of
        // the groups does not change the result.
        conditionMap.forEach((condition, list) -> {
            // All LIKE conditions are ORed inside one group and compared in upper case, so two
            // LIKE parameters match rows satisfying either one, without regard to case.
            if (condition == Condition.LIKE) {
                QueryCondition likeCondition = QueryCondition.createEmpty();
                list.forEach(cond -> {
                    if (ObjectUtil.isNotEmpty(cond.getConditionValue())) {
                        // In qualified mode the LIKE column is built from the field's table and
                        // column name rather than the field's own column object.
                        QueryColumn likeCol = simple ? cond.getField().simpleQueryColumn() : new QueryColumn(cond.getField().column().getTable(), cond.getField().getName());
                        likeCondition.or(QueryMethods.upper(likeCol).like(cond.getConditionValue().toString().toUpperCase()));
                    }
                });
                allQueryCondition.and(QueryCondition.createEmpty().and(likeCondition));
            } else if (condition == Condition.IS_NOT_NULL || condition == Condition.IS_NULL) {
                // 为空/不为空条件的值为开关,为true时生效
                list.forEach(cond -> {
                    // The value is converted to a boolean, and the null check is added only when
                    // it converts to true.
                    boolean affect = Convert.toBool(cond.getConditionValue());
                    if (affect) {
                        QueryCondition queryCondition = QueryCondition.create(simple ? cond.getField().simpleQueryColumn() : cond.getField().column(), condition.getOperator(), null);
                        allQueryCondition.and(queryCondition);
                    }
                });
            } else if(condition == Condition.IS_EMPTY){
                // 等于null或者空字符串
                list.forEach(cond -> {
                    // 判断是否为true，true时生效
                    boolean affect = Convert.toBool(cond.getConditionValue());
                    if (affect) {
                        QueryCondition emptyCondition = QueryCondition.createEmpty();
                        QueryColumn emptyCol = simple ? cond.getField().simpleQueryColumn() : cond.getField().column();
                        // IS_EMPTY matches when the column is null or equals the empty string,
                        // grouped so the OR stays inside the AND chain.
                        emptyCondition.and(emptyCol.isNull()).or(emptyCol.eq(""));
                        allQueryCondition.and(QueryCondition.createEmpty().and(emptyCondition));
                    }
                });
            } else if(condition == Condition.NOT_EMPTY){
                // 不等于null且不等于空字符串
                list.forEach(cond -> {
                    // 判断是否为true，true时生效
                    boolean affect = Convert.toBool(cond.getConditionValue());
                    if (affect) {
                        QueryCondition emptyCondition = QueryCondition.createEmpty();
                        QueryColumn emptyCol = simple ? cond.getField().simpleQueryColumn() : cond.getField().column();
                        // NOT_EMPTY needs the column to be both non-null and not the empty string.
                        emptyCondition.and(emptyCol.isNotNull()).and(emptyCol.ne(""));
                        allQueryCondition.and(QueryCondition.createEmpty().and(emptyCondition)) ;
                    }
                });
            } else {
                // 使用循环添加多个条件
                list.forEach(cond -> {
                    QueryCondition queryCondition;
                    // 多值条件
                    if (cond.isMultiValue()) {
                        // Multi-value conditions pass their converted list as the operator's
                        // value.
                        queryCondition = QueryCondition.create(simple ? cond.getField().simpleQueryColumn() : cond.getField().column(), condition.getOperator(), (ArrayList) cond.getConditionValue());
                    } else {
                        queryCondition = QueryCondition.create(simple ? cond.getField().simpleQueryColumn() : cond.getField().column(), condition.getOperator(), cond.getConditionValue());
                    }
                    allQueryCondition.and(queryCondition);
                });
            }
        });
        // An empty or unmatched parameter map returns an empty condition.
        return allQueryCondition;
    }

    /**
     * 构建排序条件
     *
     * @param queryWrapper
     * @param dataModel
     * @param paramsMap
     * @return
     */
    public QueryWrapper buildQueryOrders(QueryWrapper queryWrapper, DataModel dataModel, Map<String, String> paramsMap) {
        PageRequest pageRequest = PageRequest.empty();
        // Sort fields and directions come from the "_sorts" and "_orders" parameters.
        pageRequest.buildSorts(paramsMap.get("_sorts"), paramsMap.get("_orders"));
        if (pageRequest.hasSorts()) {
            // Any ordering already on the wrapper is reset, so only the requested sorts apply.
            CPI.setOrderBys(queryWrapper, null);
            pageRequest.getSorts().forEach(item -> {
                PageRequest.OrderItem orderItem = (PageRequest.OrderItem) item;
                // Sort names are matched against query field aliases; unknown names are skipped,
                // so a request naming only unknown fields leaves the query unordered.
                DataField dataField = dataModel.getQueryFieldByAlias(orderItem.getField());
                if (dataField != null) {
                    queryWrapper.orderBy(dataField.column(), orderItem.isAsc());
                }
            });
        }
        return queryWrapper;
    }

    public void buildProcessInfo(List<ModelRow> list, String pkFieldCode) {
        // Process info is fetched from the ProcessInfoProvider bean; rows are left unchanged when
        // the lookup gives null.
        ProcessInfoProvider processInfoService = SpringUtil.getBean(ProcessInfoProvider.class);
        if (processInfoService != null) {
            list.stream().forEach(row -> {
                // One lookup per row, keyed by the row's primary key as a string and the current
                // user's id, with the result stored under "_flow".
                ProcessInfo process = processInfoService.getProcessInfo(row.get(pkFieldCode).toString(), SecurityUtil.getUserId());
                row.put("_flow", process);
            });
        }
    }

}
