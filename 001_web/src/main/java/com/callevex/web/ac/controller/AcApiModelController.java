/*
 * Exposes generic CRUD, query and translation endpoints for any data model, addressed by the
 * modelCode path segment under /ac/api. Each handler only adapts request input and delegates to
 * AcApiModelService. Paged, list and tree queries pass the full query-string map so the service
 * can build conditions from it. Condition deletes convert a JSON body into a string map first.
 * Single-value translation goes to AcDataTransService with the MODEL translation type. Two read
 * handlers also carry @AuditLog SELECT annotations.
 */
package com.callevex.web.ac.controller;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.ac.enums.TransType;
import com.callevex.web.ac.pojo.ModelRow;
import com.callevex.web.ac.pojo.query.GridModelData;
import com.callevex.web.ac.service.AcApiModelService;
import com.callevex.web.ac.service.AcDataTransService;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.anno.AuditLog;
import com.callevex.web.core.controller.BaseController;
import com.callevex.web.core.enums.AuditLogType;
import com.callevex.web.core.pojo.Result;
import com.mybatisflex.core.paginate.Page;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.constraints.NotBlank;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.http.server.servlet.ServletUtil;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 模型数据
 */
@RestController
@Validated
@RequestMapping("/ac/api")
public class AcApiModelController extends BaseController {

    /**
     * Handles every model read and write below; this controller holds no state of its own.
     */
    @Resource
    AcApiModelService modelApiService;

    /**
     * Used only by trans, to turn a stored value into its display form.
     */
    @Resource
    AcDataTransService dataTransService;

    /**
     * 根据id获取数据
     */
    @AuditLog(type = AuditLogType.SELECT, title = "根据id获取数据模型")
    @GetMapping("/{modelCode}/getById")
    public ModelRow findById(
            @NotBlank(message = "数据模型编码不能为空")
            @PathVariable(name = "modelCode") String modelCode,
            @NotBlank(message = "主键不能为空") String id) {
        // id is a plain query parameter, not a path segment; @NotBlank rejects a missing or blank
        // id before the service is called.
        return modelApiService.getById(modelCode, id);
    }

    @AuditLog(type = AuditLogType.SELECT, title = "根据指定字段获取数据")
    @GetMapping("/{modelCode}/getBy/{fieldCode}/{fieldValue}")
    public ModelRow getOneByField(
            @NotBlank(message = "数据模型编码不能为空")
            @PathVariable(name = "modelCode") String modelCode,
            @NotBlank(message = "查询字段不能为空")
            @PathVariable(name = "fieldCode") String fieldCode,
            @PathVariable(name = "fieldValue") String fieldValue) {
        // fieldCode must be non-blank, while fieldValue carries no validation and is passed as
        // matched from the path.
        return modelApiService.getByField(modelCode, fieldCode, fieldValue);
    }

    /**
     * 保存实体
     */
    @PostMapping("/{modelCode}/save")
    public Result save(
            @NotBlank(message = "数据模型编码不能为空")
            @PathVariable(name = "modelCode") String modelCode,
            @RequestBody ModelRow modelRow) {
        // Returns the service's Result as is; the model code chooses which model the body is saved
        // into.
        return modelApiService.save(modelCode, modelRow);
    }

    /**
     * 修改实体
     */
    @PostMapping("/{modelCode}/updateById")
    public Result updateById(
            @NotBlank(message = "数据模型编码不能为空")
            @PathVariable(name = "modelCode") String modelCode,
            @RequestBody ModelRow modelRow) {
        // The row in the body must carry the key the service uses to find the record; the Result
        // is passed through unchanged.
        return modelApiService.updateById(modelCode, modelRow);
    }


    /**
     * 根据id删除数据
     */
    @GetMapping("/{modelCode}/deleteById")
    public int removeById(
            @NotBlank(message = "数据模型编码不能为空")
            @PathVariable(name = "modelCode") String modelCode,
            @NotBlank(message = "主键不能为空") String id) {
        // Returns the service's int directly as the response body rather than wrapping it in a
        // Result.
        return modelApiService.deleteById(modelCode, id);
    }

    /**
     * 根据传入参数删除
     *
     * @param params 传入字段
     */
    @PostMapping("/{modelCode}/deleteBy")
    public Result deleteByCondition(
            @NotBlank(message = "数据模型编码不能为空")
            @PathVariable(name = "modelCode") String modelCode,
            @RequestBody JSONObject params) {
        // Flattens the JSON body into strings to fit the service's Map<String, String> contract,
        // e.g. {"status":1} becomes "status" -> "1".
        Map<String, String> paramsMap = new HashMap<>();
        // A nested object or array becomes its JSON text via toString, and a JSON null value makes
        // value.toString() throw NullPointerException.
        params.forEach((key, value) -> paramsMap.put(key, value.toString()));
        return modelApiService.deleteByCondition(modelCode, paramsMap);
    }

    /**
     * 分页查询
     *
     * @param page    分页参数
     * @param request 请求参数
     */
    @GetMapping("/{modelCode}/page")
    public Page<ModelRow> page(
            @NotBlank(message = "数据模型编码不能为空")
            @PathVariable(name = "modelCode") String modelCode, PageRequest<ModelRow> page, HttpServletRequest request) {
        // All query parameters, paging fields included, reach the service as conditions alongside
        // the bound page.
        Map<String, String> paramsMap = ServletUtil.getParamMap(request);
        return modelApiService.page(modelCode, page, paramsMap);
    }

    /**
     * 全量查询
     *
     * @param request 请求参数
     */
    @GetMapping("/{modelCode}/list")
    public List<ModelRow> list(
            @NotBlank(message = "数据模型编码不能为空")
            @PathVariable(name = "modelCode") String modelCode, HttpServletRequest request, Integer _limit) {
        // _limit is bound from the "_limit" query parameter and is null when absent; the same key
        // also remains in paramsMap.
        Map<String, String> paramsMap = ServletUtil.getParamMap(request);
        return modelApiService.list(modelCode, _limit, paramsMap);
    }

    /**
     * 树形结构查询
     *
     * @param request 请求参数
     */
    @GetMapping("/{modelCode}/tree")
    public List<ModelRow> tree(
            @NotBlank(message = "数据模型编码不能为空")
            @PathVariable(name = "modelCode") String modelCode, HttpServletRequest request, String pk) {
        // pk is bound from the "pk" query parameter and may be null; it also stays in the
        // parameter map.
        Map<String, String> paramsMap = ServletUtil.getParamMap(request);
        return modelApiService.tree(modelCode, paramsMap, pk);
    }

    /**
     * 值翻译  单值
     */
    @GetMapping("/{modelCode}/trans")
    public Result trans(
            @NotBlank(message = "数据模型编码不能为空")
            @PathVariable(name = "modelCode") String modelCode, String value) {
        // A null or blank value skips translation entirely.
        if (StrUtil.isBlank(value)) {
            // Echoes the input back (null or the blank string) as the data, so callers always get
            // an OK result.
            return Result.OK().setData(value);
        }
        // MODEL tells the translation service to resolve value against the model named by
        // modelCode.
        Object transResult = dataTransService.transValue(TransType.MODEL, modelCode, value);
        return Result.OK().setData(transResult);
    }

    /**
     * 预览表数据
     *
     * @param modelCode 数据模型编码
     * @return 预览内容
     */
    @GetMapping("/{modelCode}/dataPreview")
    public GridModelData dataPreview(
            @NotBlank(message = "数据模型编码不能为空")
            @PathVariable(name = "modelCode") String modelCode, @RequestParam(value = "limit", defaultValue = "50") Long limit) {
        // 获取模型数据
        return modelApiService.tableDataPreview(modelCode, limit);
    }

}
