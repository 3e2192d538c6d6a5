/*
 * Manages applications: listing, lookup by id or code, saving with a duplicate-code check,
 * deletion, and reference counts per app. It also moves whole applications in and out as JSON.
 * Export fetches an AppExportModel per requested code and serializes it to UTF-8 JSON. One code
 * yields a .json download, and several yield a ZIP with one .json per app. Import validates an
 * uploaded .json file, parses it back into an AppExportModel and hands it to
 * AcAppService.importAppInfo, returning the service's message.
 */
package com.callevex.web.ac.controller;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.ac.entity.AcApp;
import com.callevex.web.ac.pojo.app.AppExportModel;
import com.callevex.web.ac.service.AcAppService;
import com.callevex.web.core.controller.BaseController;
import com.callevex.web.core.pojo.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.constraints.NotBlank;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.dromara.hutool.core.io.IoUtil;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 应用模块管理相关接口
 */
@Tag(name = "数据模型管理")
@RestController
@Validated
@RequestMapping("/ac/app")
public class AcAppController extends BaseController {

    /**
     * Field-injected service backing every endpoint here.
     */
    @Resource
    AcAppService appService;

    /**
     * 找到所有的应用列表
     *
     * @return 应用列表
     */
    @Operation(summary = "所有的应用模块列表")
    @GetMapping("/list")
    public List<AcApp> list() {
        // Returns every application with no paging or filtering applied at this layer.
        return appService.listApp();
    }

    /**
     * 根据应用id获取应用
     *
     * @param id 应用id
     * @return 应用信息
     */
    @Operation(summary = "根据主键获取模型数据")
    @GetMapping("/getById")
    public AcApp getById(
            @Parameter(description = "主键") @NotBlank(message = "主键不能为空") String id) {
        // The id arrives as the "id" query parameter and must be non-blank.
        return appService.findById(id);
    }


    /**
     * 根据应用code获取应用
     *
     * @param appCode 应用code
     * @return 应用信息
     */
    @Operation(summary = "根据主键获取模型数据")
    @GetMapping("/getByCode")
    public AcApp getByCode(
            @Parameter(description = "应用编码") @NotBlank(message = "应用编码不能为空") String appCode) {
        // Looks up by the business code rather than the primary key.
        return appService.findByCode(appCode);
    }


    /**
     * 保存应用
     *
     * @param acApp 保存实体
     */
    @Operation(summary = "保存数据模型")
    @PostMapping("/save")
    public Result save(@RequestBody @Validated AcApp acApp) {
        // The duplicate-code check runs first, so a clashing code returns an error and nothing is
        // written.
        if (appService.hasRepeat(acApp)) {
            return Result.ERROR("应用编码重复");
        }
        // Saving happens only after the repeat check passes; any failure inside saveApp propagates
        // as an exception.
        appService.saveApp(acApp);
        return Result.OK();
    }


    /**
     * 根据id删除 应用
     *
     * @param appId 应用id
     */
    @Operation(summary = "根据主键删除应用")
    @GetMapping("/deleteById")
    public void deleteById(
            @Parameter(description = "主键") @NotBlank(message = "主键不能为空") String appId) {
        // The parameter name appId means the query key must be "appId", not "id" as in getById.
        appService.removeById(appId);

    }

    /**
     * 获取所有的应用统计
     *
     * @return 应用统计
     */
    @Operation(summary = "获取所有应用的模型、表单、视图、数据集数量")
    @GetMapping("/getAppRefCount")
    public Result getAppRefCount() {
        // The nested map is passed straight into the OK result, keyed first at the outer level and
        // then by inner count names.
        HashMap<String, HashMap<String, Integer>> count = appService.getAppRefCount();
        return Result.OK(count);
    }

    /**
     * 导出应用
     * 单个导出为 JSON 文件，批量导出为 ZIP 文件
     *
     * @param appCodes 应用编码
     * @return 文件
     */
    @Operation(summary = "导出应用", description = "导出应用，支持单个导出和批量导出。单个导出为 JSON 文件，批量导出为 ZIP 文件")
    @GetMapping("/export")
    public ResponseEntity<?> exportApp(@RequestParam String appCodes) {

        // 将所有编码分割，如果包含多个编码，则使用 zip 压缩后返回，借助 appService 接口获取，将这些数据全部写入到 json 文件中
        // 单个编码返回 json 文件，导出文件名称为 appName.json

        // 分割应用编码
        String[] appCodeList = appCodes.split(",");

        // String.split drops trailing empty pieces, so "a" and "a," both give one code, while
        // "a,b" gives two.
        if (appCodeList.length == 1) {
            // 单个应用导出，返回 json 文件
            String appCode = appCodeList[0];
            // The application name, not its code, becomes the download file name.
            String jsonName = appService.findByCode(appCode).getAppName();
            AppExportModel exportModel = appService.getExportModelByCode(appCode);
            // Serialized with fastjson2 and encoded as UTF-8, the same charset import reads with.
            byte[] bytes = JSON.toJSONString(exportModel).getBytes(StandardCharsets.UTF_8);
            // 渲染为文件流返回
            return renderFile(bytes, "application/json", jsonName + ".json");
        } else if (appCodeList.length > 1) {

            // Collects app names in request order to build the ZIP file name after the loop.
            List<String> jsonNameList = new ArrayList<>();

            // 批量导出，导出为 ZIP 文件
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Try-with-resources closes the ZIP stream before toByteArray is read below; closing
            // writes the archive's central directory, so reading the bytes earlier would yield an
            // incomplete ZIP.
            try (ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream)) {
                for (String appCode : appCodeList) {
                    // Each code triggers its own name lookup and export fetch, so N codes mean 2N
                    // service calls.
                    String jsonName = appService.findByCode(appCode).getAppName();
                    jsonNameList.add(jsonName);
                    AppExportModel exportModel = appService.getExportModelByCode(appCode);
                    byte[] bytes = JSON.toJSONString(exportModel).getBytes(StandardCharsets.UTF_8);
                    // 每个应用写入压缩包中的一个 json 文件
                    ZipEntry zipEntry = new ZipEntry(jsonName + ".json");
                    // Each entry must be opened, written and closed in this order before the next
                    // one starts.
                    zipOutputStream.putNextEntry(zipEntry);
                    zipOutputStream.write(bytes);
                    zipOutputStream.closeEntry();
                }
            } catch (IOException e) {
                // Any I/O failure discards the partial archive and answers 500 with an empty body.
                return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
            }
            // Joins names with underscores and then strips spaces, e.g. "Sales App" and "HR" give
            // "SalesApp_HR", so the file is SalesApp_HR.zip.
            String zipName = String.join("_", jsonNameList).replace(" ", "");
            // Uses the two-argument renderFile, with no explicit content type, unlike the JSON
            // branch.
            return renderFile(byteArrayOutputStream.toByteArray(), zipName + ".zip");
        }
        // Reached only when splitting leaves no elements, e.g. appCodes "," gives an empty array,
        // and the body is then null.
        return null;
    }

    /**
     * 导入应用
     *
     * @param file 文件
     * @return 是否成功
     */
    @Operation(summary = "导入应用")
    @PostMapping("/import")
    public Result importApp(@RequestParam MultipartFile file) {
        // 判断文件合法性 , 判断文件是否为 json 文件，并且大小不超过 10M
        if (file.isEmpty() || !Objects.requireNonNull(file.getOriginalFilename()).endsWith(".json")) {
            // The extension test is case-sensitive, so "app.JSON" is rejected, and a null original
            // filename throws from requireNonNull instead of returning this error.
            return Result.ERROR("请上传有效的 .json 文件.");
        }
        // 验证文件大小（限制为10MB）
        if (file.getSize() > 10 * 1024 * 1024) {
            // The limit is 10 * 1024 * 1024 = 10485760 bytes, checked only after the extension
            // test.
            return Result.ERROR("文件大小超过 10MB.");
        }
        // Holds the service's message, which becomes the OK result's data.
        String msg = "";
        try {
            // 将文件使用 IoUtil 读出为字符串
            String objStr = IoUtil.read(file.getInputStream(), StandardCharsets.UTF_8);
            // 将字符串转换为 AppExportModel 对象
            AppExportModel exportModel = JSONObject.parseObject(objStr, AppExportModel.class);
            // 调用 appService 导入应用
            msg = appService.importAppInfo(exportModel);
        } catch (IOException e) {
            // Only read failures are caught here; a malformed JSON body raises fastjson2's runtime
            // JSONException, which propagates out of this method.
            return Result.ERROR("文件解析错误.");
        }
        // A successful import returns whatever message importAppInfo produced.
        return Result.OK(msg);
    }

}
