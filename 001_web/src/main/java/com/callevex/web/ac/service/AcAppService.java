/*
 * Manages app records and moves an app, together with the items that belong to it, in and out as
 * one bundle. Lookups go by app code, and getUsableApps widens one code to the app plus the codes
 * listed in its comma-separated refApps field; export works on that wider set. Export gathers
 * apps, models, forms, views, datasets and flows from each service by code. Import feeds each list
 * back in that same order, apps first, and joins the summaries that are not null. getAppRefCount
 * counts how many items of four kinds belong to each app.
 */
package com.callevex.web.ac.service;

import static com.callevex.web.ac.entity.table.AcAppTableDef.AC_APP;
import static com.callevex.web.ac.entity.table.AcDatasetTableDef.AC_DATASET;
import static com.callevex.web.ac.entity.table.AcFormTableDef.AC_FORM;
import static com.callevex.web.ac.entity.table.AcModelTableDef.AC_MODEL;
import static com.callevex.web.ac.entity.table.AcViewTableDef.AC_VIEW;

import com.callevex.web.ac.entity.AcApp;
import com.callevex.web.ac.entity.AcDataset;
import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.ac.entity.AcForm;
import com.callevex.web.ac.entity.AcModel;
import com.callevex.web.ac.entity.AcView;
import com.callevex.web.ac.mapper.AcAppMapper;
import com.callevex.web.ac.mapper.AcDatasetMapper;
import com.callevex.web.ac.mapper.AcFlowMapper;
import com.callevex.web.ac.mapper.AcFormMapper;
import com.callevex.web.ac.mapper.AcModelMapper;
import com.callevex.web.ac.mapper.AcViewMapper;
import com.callevex.web.ac.pojo.app.AppCount;
import com.callevex.web.ac.pojo.app.AppExportModel;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.query.QueryMethods;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.util.CollectionUtil;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.dromara.hutool.core.collection.ListUtil;
import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.util.ObjUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 业务实现类
 */
@Service
public class AcAppService extends ServiceImpl<AcAppMapper, AcApp> {
    @Autowired
    private AcModelService acModelService;
    @Resource
    private AcModelMapper acModelMapper;

    @Autowired
    private AcFormService acFormService;
    @Resource
    private AcFormMapper acFormMapper;

    @Autowired
    private AcViewService acViewService;
    @Resource
    private AcViewMapper acViewMapper;

    @Autowired
    private AcDatasetService acDatasetService;
    @Resource
    private AcDatasetMapper acDatasetMapper;

    @Autowired
    private AcFlowService acFlowService;
    @Resource
    private AcFlowMapper acFlowMapper;

    public AcApp findByCode(String appCode) {
        // A null or blank code fails the assertion before any query runs.
        Assert.notBlank(appCode, "应用编码不能为空");
        return mapper.selectOneByQuery(QueryWrapper.create()
                .eq(AcApp::getAppCode, appCode));
    }

    public AcApp findById(String id) {
        Assert.notBlank(id, "应用ID不能为空");
        return mapper.selectOneByQuery(QueryWrapper.create()
                .eq(AcApp::getAppId, id));
    }

    public List<AcApp> listApp() {
        // Sorted by order number, ascending.
        return this.list(QueryWrapper.create()
                .orderBy(AcApp::getOrderNo, true));
    }

    /**
     * Counts apps with the same code but a different id. The id test is skipped when the id has no
     * text, so a new app clashes with any row of that code, while a saved app is never counted
     * against itself.
     */
    public boolean hasRepeat(AcApp entity) {
        QueryWrapper wrapper = QueryWrapper.create();
        wrapper.from(AC_APP);
        wrapper.and(AC_APP.APP_CODE.eq(entity.getAppCode())
                .and(AC_APP.APP_ID.ne(entity.getAppId(), If::hasText))
        );
        return mapper.selectCountByQuery(wrapper) > 0;
    }

    public AcApp saveApp(AcApp acApp) {
        // Returns the same instance that was passed in.
        this.saveOrUpdate(acApp);
        return acApp;
    }

    public List<AcApp> getUsableApps(String appCode) {
        AcApp acApp = this.findByCode(appCode);
        // An unknown code gives an empty, mutable list.
        if (ObjUtil.isEmpty(acApp)) {
            return new ArrayList<>();
        }
        // The list must be mutable because the referenced codes are appended to it. For example,
        // app "base" with refApps "crm,hr" gives the list [base, crm, hr].
        List<String> appCodes = ListUtil.of(acApp.getAppCode());
        appCodes.addAll(List.of(StrUtil.defaultIfNull(acApp.getRefApps(), "").split(",")));
        // Referenced codes that have no row simply do not appear in the result.
        return this.list(QueryWrapper.create()
                .in(AcApp::getAppCode, appCodes));
    }

    public HashMap<String, HashMap<String, Integer>> getAppRefCount() {
        HashMap<String, HashMap<String, Integer>> map = new HashMap<>();
        List<AcApp> acApps = this.list(QueryWrapper.create());
        //初始化 map，每个 appCode 对应一个 HashMap，其中包含四个 key，每个值默认为 0
        for (AcApp acApp : acApps) {
            // Each app starts at zero for all four kinds, so apps that own no items still appear
            // in the result.
            HashMap<String, Integer> innerMap = new HashMap<>();
            innerMap.put("model", 0);
            innerMap.put("form", 0);
            innerMap.put("view", 0);
            innerMap.put("dataset", 0);
            map.put(acApp.getAppCode(), innerMap);
        }

        // Each call runs one grouped count query against its own table.
        updateAppRefCount(map, "model", acModelMapper, AC_MODEL.APP_CODE);
        updateAppRefCount(map, "form", acFormMapper, AC_FORM.APP_CODE);
        updateAppRefCount(map, "view", acViewMapper, AC_VIEW.APP_CODE);
        updateAppRefCount(map, "dataset", acDatasetMapper, AC_DATASET.APP_CODE);

        return map;
    }

    /**
     * Runs a count grouped by app code on the mapper's table and writes each count into that app's
     * inner map under key. For example, three models with code "crm" set map["crm"]["model"] to 3.
     */
    private void updateAppRefCount(HashMap<String, HashMap<String, Integer>> map, String key, BaseMapper mapper, QueryColumn appCodeColumn) {
        QueryWrapper wrapper = QueryWrapper.create();
        wrapper.select(appCodeColumn, QueryMethods.count().as("count"))
                .groupBy(appCodeColumn);
        List<AppCount> appCounts = mapper.selectListByQueryAs(wrapper, AppCount.class);
        for (AppCount appCount : appCounts) {
            HashMap<String, Integer> integerHashMap = map.get(appCount.getAppCode());
            // Counts whose code has no app entry are dropped.
            if (integerHashMap != null) {
                integerHashMap.put(key, appCount.getCount());
            }
        }
    }

    public AppExportModel getExportModelByCode(String appCode) {
        AppExportModel exportModel = new AppExportModel();
        //1.应用
        List<AcApp> apps = this.exportByAppCode(appCode);
        //2.模型
        List<AcModel> models = acModelService.exportByAppCode(appCode);
        //3.表单
        List<AcForm> forms = acFormService.exportByAppCode(appCode);
        //4.视图
        List<AcView> views = acViewService.exportByAppCode(appCode);
        //5.数据集
        List<AcDataset> datasets = acDatasetService.exportByAppCode(appCode);
        //6.工作流
        List<AcFlow> flows = acFlowService.exportByAppCode(appCode);
        // All six lists are attached, even when some of them are empty.
        exportModel.setApps(apps);
        exportModel.setModels(models);
        exportModel.setForms(forms);
        exportModel.setViews(views);
        exportModel.setDatasets(datasets);
        exportModel.setFlows(flows);

        return exportModel;
    }

    public List<AcApp> exportByAppCode(String appCode) {
        List<AcApp> apps = this.getUsableApps(appCode);
        // Rewrites refApps on each exported app so it keeps only codes that still exist; for
        // example, "crm,gone" with no "gone" row becomes "crm". The change stays in memory and is
        // not saved.
        apps.forEach((app) -> {
            List<String> refAppCodeList = new ArrayList<>();
            String[] refAppCodes = StrUtil.defaultIfNull(app.getRefApps(), "").split(",");
            for (String refAppCode : refAppCodes) {
                // Issues one query for each referenced code.
                AcApp one = this.mapper.selectOneByQuery(QueryWrapper.create()
                        .eq(AcApp::getAppCode, refAppCode));
                if (one != null) {
                    refAppCodeList.add(refAppCode);
                }
            }
            app.setRefApps(StrUtil.join(",", refAppCodeList));
        });
        return apps;
    }

    public String importAppInfo(AppExportModel exportModel) {
        List<String> msg = new ArrayList<>();
        //1.应用
        List<AcApp> apps = exportModel.getApps();
        // Apps are imported before the items that refer to them; each step returns a summary, or
        // null if it imported nothing.
        msg.add(this.importApps(apps));
        //2.模型
        List<AcModel> models = exportModel.getModels();
        msg.add(acModelService.importModels(models));
        //3.表单
        List<AcForm> forms = exportModel.getForms();
        msg.add(acFormService.importForms(forms));
        //4.视图
        List<AcView> views = exportModel.getViews();
        msg.add(acViewService.importViews(views));
        //5.数据集
        List<AcDataset> datasets = exportModel.getDatasets();
        msg.add(acDatasetService.importDatasets(datasets));
        //6.工作流
        List<AcFlow> flows = exportModel.getFlows();
        msg.add(acFlowService.importFlows(flows));
        // Drops the steps that reported nothing, so only real summaries are joined, one per line.
        msg.removeIf(Objects::isNull);
        return StrUtil.join("\n", msg);
    }

    public String importApps(List<AcApp> apps) {
        int insertCount = 0;
        int updateCount = 0;
        if (CollectionUtil.isNotEmpty(apps)) {
            List<String> appCodeList = apps.stream().map(AcApp::getAppCode).collect(Collectors.toList());
            List<AcApp> dbAppList = this.list(QueryWrapper.create()
                    .in(AcApp::getAppCode, appCodeList));
            // toMap needs the codes found in the database to be unique; a duplicate code throws
            // IllegalStateException.
            Map<String, AcApp> dbAppMap = dbAppList.stream().collect(Collectors.toMap(AcApp::getAppCode, Function.identity()));
            for (AcApp app : apps) {
                AcApp dbApp = dbAppMap.get(app.getAppCode());
                if (dbApp == null) {
                    // Clears the id carried in the bundle so the new row does not take it.
                    app.setAppId(null);
                    this.mapper.insert(app);
                    insertCount++;
                } else {
                    // Matching is by code, so the existing row's id is copied in to make the
                    // update hit that row.
                    app.setAppId(dbApp.getAppId());
                    this.mapper.update(app);
                    updateCount++;
                }
            }
        }
        // A null or empty list reaches this point with both counts at zero.
        if ((insertCount + updateCount) == 0) {
            return null;
        }
        // For example, 2 new apps and 1 updated app give "导入应用 3 个：新增 2 个，更新 1 个".
        return String.format("导入应用 %d 个：新增 %d 个，更新 %d 个", (insertCount + updateCount), insertCount, updateCount);
    }
}
