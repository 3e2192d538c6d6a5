/*
 * Serves dictionary reads, paging, saving and deletion under /base/dict. Each handler forwards to
 * the injected dictionary service and returns the service's result as the response body. Per the
 * operation summaries, lookups by code or id return a dictionary with its items, and deletes
 * remove the items too. Both delete handlers carry @AuditLog of type DELETE, and the id variant's
 * title embeds an {id} placeholder.
 */
package com.callevex.web.core.controller;

import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.anno.AuditLog;
import com.callevex.web.core.entity.BaseDict;
import com.callevex.web.core.entity.BaseDictItem;
import com.callevex.web.core.enums.AuditLogType;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.service.BaseDictService;
import com.mybatisflex.core.paginate.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collections;
import java.util.List;

import jakarta.annotation.Resource;
import jakarta.validation.constraints.NotBlank;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "字典管理")
@RestController
@Validated
@RequestMapping("/base/dict")
public class BaseDictController extends BaseController {

    @Resource
    BaseDictService dictService;


    @Operation(summary = "获取指定字典的字典项")
    @GetMapping("/items")
    public List<BaseDictItem> getDictItems(@NotBlank(message = "字典编码不能为空") String dictCode) {
        BaseDict baseDict = dictService.findByCode(dictCode);
        // A null lookup result becomes an empty list instead of a null body. A found dictionary's
        // item list is returned exactly as the service filled it.
        return baseDict == null ? Collections.emptyList() : baseDict.getItems();
    }

    @Operation(summary = "获取所有字典列表")
    @GetMapping("/list")
    public List<BaseDict> dictList() {
        return dictService.listDict();
    }

    @Operation(summary = "获取字典信息(包含字典项)")
    @GetMapping("/getByCode")
    public BaseDict getByCode(@NotBlank(message = "字典编码不能为空") String dictCode) {
        // Unlike getDictItems, this handler does not translate a missing code, so whatever
        // findByCode returns, null included, becomes the response.
        return dictService.findByCode(dictCode);
    }

    @Operation(summary = "获取字典信息(包含字典项)")
    @GetMapping("/getById")
    public BaseDict getById(@NotBlank(message = "字典编码不能为空") String id) {
        return dictService.findById(id);
    }

    @Operation(summary = "获取字典列表,分页")
    @GetMapping("/page")
    public Page<BaseDict> page(PageRequest<BaseDict> page, YesNo embed, String searchKey) {
        return dictService.pageDict(page, embed, searchKey);
    }

    @Operation(summary = "保存字典", description = "保存字典信息(包含字典项)")
    @PostMapping("/save")
    public BaseDict save(@RequestBody @Validated BaseDict entity) {
        return dictService.saveDict(entity);
    }

    @AuditLog(type = AuditLogType.DELETE, title = "根据编码删除字典")
    @Operation(summary = "删除字典(包含字典项)")
    @GetMapping("/deleteByCode")
    public void delDictByCode(@Parameter(name = "字典编码", required = true) @NotBlank(message = "字典编码不能为空") String dictCode) {
        dictService.deleteByCode(dictCode);
    }

    @AuditLog(type = AuditLogType.DELETE, title = "删除id为{id}的字典")
    @Operation(summary = "删除字典(包含字典项)")
    @GetMapping("/deleteById")
    public void deleteById(@Parameter(name = "字典ID", required = true) @NotBlank(message = "字典ID不能为空") String id) {
        dictService.deleteById(id);
    }

}
