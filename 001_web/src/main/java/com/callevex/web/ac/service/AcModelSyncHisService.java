/*
 * Synchronizes data models with database tables in the background and saves a history row for each
 * model. syncModels registers its SyncModelParam in an in-memory map and hands the work to an
 * async thread. That thread walks the requested models and calls syncModel for each, and
 * getSyncStatus reports progress from the same object. syncModel takes one of three paths: views
 * are refreshed from the database, FORMDB rebuilds the model from its table, and other types
 * create or alter the table through anyline DDL. The DDL for each model is captured by
 * AcModelSyncInterceptor between start and end and stored as that history's sync log.
 */
package com.callevex.web.ac.service;

import com.callevex.web.ac.controller.params.SyncModelParam;
import com.callevex.web.ac.entity.AcModel;
import com.callevex.web.ac.entity.AcModelField;
import com.callevex.web.ac.entity.AcModelSyncHis;
import com.callevex.web.ac.enums.SyncMessageLevel;
import com.callevex.web.ac.enums.SyncStatus;
import com.callevex.web.ac.enums.SyncType;
import com.callevex.web.ac.enums.dict.ModelSyncStatus;
import com.callevex.web.ac.enums.dict.ModelType;
import com.callevex.web.ac.mapper.AcModelSyncHisMapper;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.exception.BusinessException;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import org.anyline.metadata.Column;
import org.anyline.metadata.Table;
import org.anyline.proxy.ServiceProxy;
import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.date.DateUtil;
import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.thread.ThreadUtil;
import org.dromara.hutool.extra.spring.SpringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Service;

/**
 * 应用数据模型同步历史记录 服务类
 *
 */
@Slf4j
@Service
public class AcModelSyncHisService extends ServiceImpl<AcModelSyncHisMapper, AcModelSyncHis> {

    @Resource
    AcModelService modelService;

    /**
     * 存放模型同步状态的map
     */
    private final Map<String, SyncModelParam> syncStatusMap = new ConcurrentHashMap<>();

    @Autowired
    private AcModelFieldService modelFieldService;

    @Autowired
    private AcModelSyncInterceptor syncInterceptor;

    /**
     * 获取最近一次同步的模型，当前始终返回 null
     *
     * @param modelCode 实体代码
     * @return null
     */
    public AcModel getLastSyncModel(String modelCode) {
        return null;
    }

    /**
     * 同步数据模型
     *
     * @param syncModelParam 任务参数
     */
    public SyncModelParam syncModels(SyncModelParam syncModelParam) {
        Assert.notEmpty(syncModelParam.getModelIds(), "同步的模型为空");
        Assert.notNull(syncModelParam.getSyncType(), "请选择同步模式");
        // The status is initialised and the task registered before the thread starts, so a
        // getSyncStatus call made right after this method returns already finds it.
        syncModelParam.initStatus();
        syncStatusMap.put(syncModelParam.getSyncId(), syncModelParam);
        ThreadUtil.execAsync(() -> { // 异步调用
            syncModelsByThread(syncModelParam);
        });
        // Returns at once with the live task object; results arrive later through
        // updateModelResult and appendMessage from the worker thread.
        return syncModelParam;
    }

    /**
     * Runs on the async thread and processes models one after another; a failure on one model is
     * recorded against its id and does not stop the rest.
     */
    public void syncModelsByThread(SyncModelParam syncModelParam) {
        List<AcModel> models = modelService.findByIds(syncModelParam.getModelIds());
        models.forEach(model -> {
            // 拦截同步的sql
            syncInterceptor.start();

            AcModelSyncHis syncHis = new AcModelSyncHis();
            syncHis.setModelCode(model.getModelCode());
            // Results are reported under the requested id, also when FORMDB saves the model anew.
            String modelId = model.getModelId();
            try {
                // The model is replaced by the object syncModel returns. For FORMDB that object
                // carries a new id.
                model = syncModel(model.getModelCode(), syncModelParam.getSyncType());
                syncModelParam.updateModelResult(modelId, SyncStatus.SUCCESS);
                syncModelParam.appendMessage(modelId, SyncMessageLevel.INFO, "[{}]({}): 同步完成.", model.getModelName(), model.getModelCode());
                syncHis.setSyncSuccess(YesNo.Y);
                // Only reached when syncModel succeeds; updateLastDbName is called before saving,
                // and the model's last database name is what syncModel reads to find the existing
                // table on the next sync.
                model.setSyncStatus(ModelSyncStatus.SYNCED);
                model.updateLastDbName();
                modelService.updateById(model);
                modelFieldService.saveOrUpdateBatch(model.getFields());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                syncModelParam.updateModelResult(modelId, SyncStatus.ERROR);
                syncModelParam.appendMessage(modelId, SyncMessageLevel.ERROR, "[{}]({}): 同步出错:{}", model.getModelName(), model.getModelCode(), e.getMessage());
                // On failure the model and its fields are not saved, but the history row below is
                // still written with whatever DDL was captured.
                syncHis.setSyncSuccess(YesNo.N);
            }
            try {
                // end runs after success and failure alike, so capture is switched off after each
                // model.
                List<String> ddlSql = syncInterceptor.end();
                syncHis.setSyncLog(CollUtil.join(ddlSql, ";"));
                System.out.println(syncHis.getSyncLog());
                syncHis.setSyncTime(DateUtil.now());
                save(syncHis);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                // A failure while saving the history marks the model as ERROR, even when its sync
                // itself succeeded.
                syncModelParam.updateModelResult(modelId, SyncStatus.ERROR);
                syncModelParam.appendMessage(modelId, SyncMessageLevel.ERROR, "[{}]({}): 同步出错:{}", model.getModelName(), model.getModelCode(), e.getMessage());
            }
        });
        // The task is set to SUCCESS once every model has been processed, whatever each model's
        // result; the per-model outcomes stay in the results set by updateModelResult.
        syncModelParam.setStatus(SyncStatus.SUCCESS);
    }


    /**
     * 同步单个模型到表
     *
     * @param modelCode 模型编码
     * @param syncType  同步类型
     */
    public AcModel syncModel(String modelCode, SyncType syncType) throws Exception {
        AcModel model = modelService.findByCode(modelCode);
        // A view model is refreshed from the database whatever sync type was chosen.
        if (model.getModelType() == ModelType.V) { // 表是视图
            // Through the Spring bean, so the cache eviction on syncView applies.
            SpringUtil.getBean(AcModelSyncHisService.class).syncView(model);
        } else if (syncType == SyncType.FORMDB) { // 逆向导入
            // The table is read before the model is deleted, so a failed read leaves the model.
            List<AcModelField> dbFields = modelService.getFieldsFormDb(model.getTableName());
            modelService.deleteModel(model.getModelId());
            // Clearing the id makes saveModel store the object as a new model, and the caller then
            // saves this same object again with its fields.
            model.setModelId(null);
            model.setFields(dbFields);
            model.setImported(true);
            modelService.saveModel(model);
        } else { // 同步表结构
            // A non-blank last database name means the table may have been renamed since the last
            // sync, so the old name is used to find it; updateTable then applies the new name.
            String tableName = StrUtil.isNotBlank(model.getLastDbName()) ? model.getLastDbName() : model.getTableName();
            Table table = ServiceProxy.metadata().table(tableName);
            if (table == null) { // 表不存在
                createTable(model);
            } else { // 表存在更新表字段
                updateTable(model, table, syncType);
            }
        }
        return model;
    }

    /**
     * 同步视图
     *
     * @param model 模型
     */
    @CacheEvict(cacheNames = AcModelService.CACHE_NAME, allEntries = true)
    public void syncView(AcModel model) {
        List<AcModelField> viewFields = modelService.getFieldsFormDb(model.getTableName());
        // Columns are matched to fields by exact colName. For example, model fields a and b with
        // view columns b and c: c is added, a is flagged as deleted, and b is left as is.
        viewFields.forEach(vField -> {
            if (!CollUtil.contains(model.getFields(), modelField -> StrUtil.equals(vField.getColName(), modelField.getColName()))) {
                // New view columns get the model code and settleField before they are appended to
                // the model's field list.
                vField.setModelCode(model.getModelCode());
                vField.settleField();
                model.getFields().add(vField); // 补全最新的视图字段
            }
        });
        model.getFields().forEach(modelField -> {
            if (!CollUtil.contains(viewFields, vField -> StrUtil.equals(vField.getColName(), modelField.getColName()))) {
                // Unmatched fields are kept and flagged LOGIC_DELETED_Y, so they are saved as
                // logically deleted instead of being removed.
                modelField.setDeleted(AcModelField.LOGIC_DELETED_Y); // 删除不存在的视图字段
            }
        });
        model.setSyncStatus(ModelSyncStatus.SYNCED);
        // Both the model and its full field list are persisted, including the fields flagged as
        // deleted.
        modelService.saveOrUpdate(model);
        modelFieldService.saveOrUpdateBatch(model.getFields());
    }


    /**
     * 创建表
     *
     * @param model 模型
     */
    public void createTable(AcModel model) {
        // The table takes the model's tableName and gets one column per model field, converted by
        // toDbColumn.
        Table table = new Table(model.getTableName()); // anyline表格式
        table.setComment(model.getModelName());
        for (AcModelField field : model.getFields()) {
            table.addColumn(field.toDbColumn());
        }
        try {
            ServiceProxy.ddl().create(table);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Any DDL failure is logged and rethrown as a BusinessException with the table name
            // and cause, which syncModelsByThread turns into an ERROR result.
            throw new BusinessException("表结构创建失败,{}:{}", e, model.getTableName(), e.getMessage());
        }
    }

    /**
     * 更新表字段及表名
     *
     * @param model    表定义
     * @param table    表表示
     * @param syncType 同步类型
     */
    public void updateTable(AcModel model, Table table, SyncType syncType) throws Exception {
        // DROP recreates the table from the model and loses its data; CLEAR empties the rows and
        // then goes on to the column sync; every other type goes straight to the column sync.
        if (syncType == SyncType.DROP) {
            dropTable(table);
            createTable(model);
            return;
        } else if (syncType == SyncType.CLEAR) {
            clearTable(table);
        }
        try {
            syncTableColumns(model, table, syncType);
            // The comparison ignores case, so a rename that only changes letter case is not
            // applied. Column changes and the rename go out in one alter, so the column diff runs
            // once.
            if (!StrUtil.equalsIgnoreCase(model.getTableName(), table.getName())) {
                table.setNewName(model.getTableName());
            }
            // Sends one alter for the collected column changes and the optional rename; failures
            // are wrapped the same way as in createTable.
            ServiceProxy.ddl().alter(table);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException("表结构更新失败,{}:{}", e, model.getTableName(), e.getMessage());
        }
    }

    /**
     * 根据模型字段更新表字段
     *
     * @param model    模型
     * @param table    表定义
     * @param syncType 同步类型
     */
    public void syncTableColumns(AcModel model, Table table, SyncType syncType) {
        table.update(); // 开启同步模式
        List<AcModelField> modelFields = model.getFields();
        modelFields.forEach(field -> {
            // The column is looked up by the field's last database name when one is set, so a
            // renamed field finds its existing column. For example, lastDbName "amt" and colName
            // "amount" find column amt, which setName below renames to amount.
            String dbColName = StrUtil.isNotBlank(field.getLastDbName()) ? field.getLastDbName() : field.getColName();
            Column col = table.getColumn(dbColName);
            if (col == null) {
                table.addColumn(field.toDbColumn());
            } else {
                // Turning the database column back into a field lets both sides be compared
                // through the same columnStr text; only a difference triggers an update.
                AcModelField dbField = AcModelField.fromDbColumn(col);
                if (!StrUtil.equals(field.columnStr(), dbField.columnStr())) {
                    // Every attribute, the name included, is copied from the model field onto the
                    // column's update object, so one changed attribute rewrites the whole column
                    // definition.
                    col = col.update();
                    Column fieldCol = field.toDbColumn();
                    col.setName(fieldCol.getName());
                    col.setTypeName(fieldCol.getTypeName());
                    col.setLength(fieldCol.getLength());
                    col.setPrecision(fieldCol.getPrecision());
                    col.setScale(fieldCol.getScale());
                    col.setDefaultValue(fieldCol.getDefaultValue());
                    col.setComment(fieldCol.getComment());
                    col.setPrimary(fieldCol.isPrimaryKey());
                    col.setNullable(fieldCol.isNullable());
                }
            }
        });
        if (syncType == SyncType.STRICT) {
            // STRICT also drops any database column that no field claims, either by its current
            // colName or by a case-insensitive match on its last name.
            table.setAutoDropColumn(true);
            // The loop runs over a list of names taken before any column is dropped.
            List<String> colNames = new ArrayList<>(table.getColumns().keySet());
            colNames.forEach(colName -> {
                // A renamed field still owns its old column, which the update above renames.
                if (model.getFieldByColName(colName) == null
                        && CollUtil.getFirst(modelFields, field -> StrUtil.equalsIgnoreCase(colName, field.getLastDbName())) == null) {
                    table.getColumn(colName).drop();
                }
            });
        }
    }

    /**
     * 清空数据表
     * @param table 表
     */
    public void clearTable(Table table) {
        // Removes all rows but keeps the table; CLEAR uses it before the columns are synced.
        ServiceProxy.truncate(table);
    }

    public void dropTable(Table table) throws Exception {
        // Used by DROP mode, and createTable follows it.
        ServiceProxy.ddl().drop(table);
    }

    /**
     * 获取同步任务状态
     * @param syncId 任务Id
     * @return 同步任务状态信息
     */
    public SyncModelParam getSyncStatus(String syncId) {
        // Returns the same object the worker updates, so repeated calls see live progress; an
        // unknown id gives null.
        return syncStatusMap.get(syncId);
    }

}
