/*
 * Handles dataset definitions under /ac/dataset: saving with a duplicate-code check, previewing a
 * dataset's data, paged search, fetch and delete by id, per-application option lists and field
 * lists. Every handler delegates to AcDatasetService. Only save and getFieldList add their own
 * logic, a duplicate check and a blank-code short-circuit respectively.
 */
package com.callevex.web.ac.controller;

import com.callevex.web.ac.entity.AcDataset;
import com.callevex.web.ac.pojo.dataset.DatasetParams;
import com.callevex.web.ac.pojo.query.GridModelData;
import com.callevex.web.ac.service.AcDatasetService;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.controller.BaseController;
import com.callevex.web.core.pojo.Result;
import com.callevex.web.core.pojo.SelectOption;
import com.mybatisflex.core.paginate.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.constraints.NotBlank;

import java.util.ArrayList;
import java.util.List;

import org.dromara.hutool.core.text.StrUtil;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据集
 */

@Tag(name = "数据集")
@RestController
@Validated
@RequestMapping("/ac/dataset")
public class AcDatasetController extends BaseController {

    /**
     * Sole collaborator; this controller keeps no state of its own.
     */
    @Resource
    private AcDatasetService acDatasetService;

    /**
     * 保存
     *
     * @param entity 数据集实体
     */
    @Operation(summary = "保存数据集", description = "保存数据集")
    @PostMapping("/save")
    public Result save(@RequestBody @Validated AcDataset entity) {
        // The repeat check precedes saving, so a duplicate code returns an error and leaves
        // storage untouched.
        if (acDatasetService.hasRepeat(entity)) {
            return Result.ERROR("数据集编码重复");
        }
        // Runs only for entities whose code passed the repeat check.
        acDatasetService.saveDataset(entity);
        return Result.OK();
    }

    /**
     * 预览数据
     */
    @Operation(summary = "预览数据集数据", description = "预览数据集数据")
    @PostMapping("previewData")
    public GridModelData previewData(@RequestBody @Validated DatasetParams preivewParams, HttpServletRequest request) {
        // The body is validated before delegation, and true is passed as the second argument to
        // getDatasetData.
        return acDatasetService.getDatasetData(preivewParams, true);
    }

    /**
     * 分页获取数据集
     *
     * @return 数据集列表
     */
    @Operation(summary = "分页获取数据集")
    @GetMapping("/page")
    public Page<AcDataset> page(PageRequest<AcDataset> page,
                                @Parameter(description = "应用编码") String appCode,
                                @Parameter(description = "模糊搜索") String searchKey) {
        // appCode and searchKey are null when omitted, and the service receives them as they are.
        return acDatasetService.pageDataset(page, appCode, searchKey);
    }

    /**
     * 根据主键获取数据集
     *
     * @param datasetId 数据集主键
     * @return 数据集
     */
    @Operation(summary = "根据主键获取数据集")
    @GetMapping("/getById")
    public AcDataset getById(
            @Parameter(description = "主键") @NotBlank(message = "主键不能为空") String datasetId) {
        // datasetId must be supplied as the "datasetId" query parameter and be non-blank.
        return acDatasetService.getById(datasetId);
    }

    /**
     * 根据主键删除数据集
     *
     * @param datasetId 删除主键
     */
    @Operation(summary = "根据主键删除数据集")
    @GetMapping("/deleteById")
    public void deleteById(
            @Parameter(description = "主键") @NotBlank(message = "主键不能为空") String datasetId) {
        // Returns no body; any failure surfaces only as an exception from the service.
        acDatasetService.removeById(datasetId);
    }

    /**
     * 获取应用下的所有关联的数据集列表
     *
     * @param appCode 应用编码
     * @return 数据集列表
     */
    @Operation(summary = "获取应用下的所有关联的数据集列表")
    @GetMapping("/groupDatasetByApp")
    public List<SelectOption> groupDatasetByApp(@Parameter(description = "应用编码") String appCode) {
        // appCode is unvalidated here and may be null.
        return acDatasetService.groupDatasetByApp(appCode);
    }

    /**
     * 获取指定数据集编码的数据集，返回的字段列表
     *
     * @param datasetCode 数据集编码
     * @return 数据集字段列表
     */
    @Operation(summary = "获取指定数据集返回的字段列表")
    @GetMapping("/getFieldList")
    public List<SelectOption> getFieldList(@Parameter(description = "数据集编码") String datasetCode) {
        // A null or blank code short-circuits, so the service is never asked for fields of no
        // dataset.
        if (StrUtil.isBlank(datasetCode)) {
            // Returns a new empty mutable list rather than null, so callers can iterate without a
            // check.
            return new ArrayList<>();
        }
        return acDatasetService.getFieldList(datasetCode);
    }

}
