/*
 * Serves data-model administration under /ac/model: paging and listing models, reading their
 * fields in several shapes for selectors, importing a model from a database table, saving,
 * deleting, and starting or polling model synchronisation. Most handlers delegate straight to
 * AcModelService, synchronisation goes through AcModelSyncHisService, and getById bypasses the
 * service layer to call its mapper. The field-list handlers short-circuit a blank modelCode to an
 * empty list, and getRefModelList is the one handler that assembles its response here, from the
 * DataModel the service builds.
 */
package com.callevex.web.ac.controller;

import com.callevex.web.ac.controller.params.SyncModelParam;
import com.callevex.web.ac.entity.AcModel;
import com.callevex.web.ac.entity.AcModelField;
import com.callevex.web.ac.pojo.query.DataModel;
import com.callevex.web.ac.service.AcModelService;
import com.callevex.web.ac.service.AcModelSyncHisService;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.controller.BaseController;
import com.callevex.web.core.pojo.SelectOption;
import com.mybatisflex.core.paginate.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.constraints.NotBlank;

import java.util.ArrayList;
import java.util.List;

import org.dromara.hutool.core.text.StrUtil;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 数据模型 前端控制器
 * </p>
 *
 */
@Tag(name = "数据模型管理")
@RestController
@Validated
@RequestMapping("/ac/model")
public class AcModelController extends BaseController {

    @Resource
    AcModelService modelService;

    /**
     * Used only by syncModels and getSyncStatus; every other handler goes through modelService.
     */
    @Resource
    AcModelSyncHisService modelSyncHisService;


    @Operation(summary = "分页获取数据模型")
    @GetMapping("/page")
    public Page<AcModel> page(PageRequest<AcModel> page,
                              @Parameter(description = "应用编码") String appCode,
                              @Parameter(description = "模糊搜索") String searchKey) {
        return modelService.pageModel(page, appCode, searchKey);
    }

    /**
     * Passes null as listModel's sole argument; what null selects is left to the service.
     */
    @Operation(summary = "所有的模型列表")
    @GetMapping("/list")
    public List<AcModel> list() {
        return modelService.listModel(null);
    }

    @Operation(summary = "获取应用可访问的模型列表,没有应用编码则返回全部的模型")
    @GetMapping("/groupModelByApp")
    public List<SelectOption> groupModelByApp(@Parameter(description = "应用编码") String appCode) {
        return modelService.groupModelByApp(appCode);
    }

    @Operation(summary = "获取指定模型的字段列表")
    @GetMapping("/fieldList")
    public List<SelectOption> fieldList(String modelCode,
                                        @RequestParam(value = "trans", defaultValue = "false") Boolean trans,
                                        @RequestParam(value = "embed", defaultValue = "false") Boolean embed) {
        // StrUtil.isBlank treats null, empty and whitespace-only codes alike and returns a fresh
        // empty list without a service call; trans and embed default to false when their query
        // parameters are omitted.
        if (StrUtil.isBlank(modelCode)) {
            return new ArrayList<>();
        }
        return modelService.listFieldsByCode(modelCode, trans, embed);
    }

    @Operation(summary = "获取模型的表单域,包含子表单对应的域")
    @GetMapping("/modelFormFieldList")
    public List<SelectOption> modelFormFieldList(String modelCode) {
        if (StrUtil.isBlank(modelCode)) {
            return new ArrayList<>();
        }
        return modelService.modelFormFieldList(modelCode);
    }

    @Operation(summary = "获取指定模型查询返回的字段列表")
    @GetMapping("/queryFieldList")
    public List<SelectOption> queryFieldList(String modelCode) {
        if (StrUtil.isBlank(modelCode)) {
            return new ArrayList<>();
        }
        return modelService.queryFieldList(modelCode);
    }

    @Operation(summary = "根据主键获取模型数据")
    @GetMapping("/getById")
    public AcModel getById(@Parameter(description = "主键") @NotBlank(message = "主键不能为空") String id) {
        // Skips the service and uses the MyBatis-Flex mapper's selectOneWithRelationsById, which
        // loads the row together with its mapped relations rather than the bare record.
        return modelService.getMapper().selectOneWithRelationsById(id);
    }

    @Operation(summary = "获得内置字段列表")
    @GetMapping("/getEmbedFields")
    public List<AcModelField> getEmbedFields() {
        return modelService.getEmbedFields();
    }

    @Operation(summary = "由数据库导出")
    @PostMapping("/importFromDb")
    public AcModel importFromDb(@RequestBody @Validated AcModel acModel) {
        return modelService.importFromDb(acModel);
    }

    @Operation(summary = "保存数据模型")
    @PostMapping("/save")
    public AcModel save(@RequestBody @Validated AcModel acModel) {
        return modelService.saveModel(acModel);
    }

    @Operation(summary = "批量获取数据模型基本信息")
    @GetMapping("/getModelByIds")
    public List<AcModel> getModelByIds(@RequestParam List<String> modelIds) {
        return modelService.findByIds(modelIds);
    }


    /**
     * The mapping has no leading slash, but Spring joins it to the class prefix as
     * /ac/model/syncModels; getSyncStatus reads progress through the same service, keyed by
     * syncId.
     */
    @Operation(summary = "同步数据模型")
    @PostMapping("syncModels")
    public SyncModelParam syncModels(@RequestBody @Validated SyncModelParam syncModelParam) {
        return modelSyncHisService.syncModels(syncModelParam);
    }

    @Operation(summary = "获取同步的进度")
    @GetMapping("/getSyncStatus")
    public SyncModelParam getSyncStatus(String syncId) {
        return modelSyncHisService.getSyncStatus(syncId);
    }

    /**
     * The query parameter must be named modelId, not id as on the other deleteById endpoints,
     * because binding uses the method parameter name.
     */
    @Operation(summary = "删除数据模型")
    @GetMapping("/deleteById")
    public void deleteById(@Parameter(description = "主键") @NotBlank(message = "主键不能为空") String modelId) {
        modelService.deleteModel(modelId);
    }

    @Operation(summary = "获取数据库所有表")
    @GetMapping("/getTableAndViews")
    public List<SelectOption> getTableAndViews() {
        return modelService.getTableAndViews();
    }

    @Operation(summary = "获取数据库所有表及字段")
    @GetMapping("/getTableAndViewsColumns")
    public List<SelectOption> getTableAndViewsColumns() {
        return modelService.getTableAndViewsColumns();
    }

    @Operation(summary = "获取项目中所有的模型拦截器服务")
    @GetMapping("/getModelServiceList")
    public List<SelectOption> getModelServiceList() {
        return modelService.getModelServiceList();
    }

    @Operation(summary = "获得模型的级联模型")
    @GetMapping("/getRefModelList")
    public List<SelectOption> getRefModelList(String modelCode) {
        // Starts empty, so when getDataModel returns null for the given modelCode the caller gets
        // an empty list.
        List<SelectOption> list = new ArrayList<>();
        DataModel model = modelService.getDataModel(modelCode);
        if (model != null) {
            // Map keys are ignored; one option is built per referenced sub-model, in the map's
            // iteration order, from that sub-model's code and name.
            model.getRefSubModelMap().forEach((key, refModel) -> {
                SelectOption option = SelectOption.of(refModel.getDataModel().getModelCode(), refModel.getDataModel().getModelName());
                // The reference alias and the sub-model's primary-key field code are added as
                // extra entries on each option.
                option.put("refAlias", refModel.getRefAlias());
                option.put("pkField", refModel.getDataModel().getPkField().getFieldCode());
                list.add(option);
            });
        }
        return list;
    }

    @Operation(summary = "级联查询模型和字段的分组")
    @GetMapping("/cascadeFields")
    public List<SelectOption> cascadeFields(String appCode) {
        // A blank appCode returns an empty list here instead of reaching the service.
        if (StrUtil.isBlank(appCode)) {
            return new ArrayList<>();
        }
        return modelService.cascadeFields(appCode);
    }

}
