/*
 * Saves dictionary items and deletes single items under /base/dictItem, forwarding both operations
 * to the injected item service. An item to delete is addressed by the pair of dictCode and value
 * rather than by an id. Method validation rejects a request if either part is blank.
 */
package com.callevex.web.core.controller;

import com.callevex.web.core.entity.BaseDictItem;
import com.callevex.web.core.service.BaseDictItemService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.constraints.NotBlank;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "字典项管理")
@RestController
@Validated
@RequestMapping("/base/dictItem")
public class BaseDictItemController {
    @Resource
    BaseDictItemService dictItemService;


    @Operation(summary = "保存字典项", description = "保存字典项信息")
    @PostMapping("/save")
    public BaseDictItem save(@RequestBody @Validated BaseDictItem entity) {
        return dictItemService.saveDictItem(entity);
    }


    @Operation(summary = "删除单个字典项", description = "删除单个字典项")
    @GetMapping("deleteOne")
    public void deleteOne(@Parameter(name = "字典编码", required = true) @NotBlank(message = "字典编码不能为空") String dictCode,
                          @Parameter(name = "字典项值", required = true) @NotBlank(message = "字典项值不能为空") String value) {
        dictItemService.deleteOne(dictCode, value);
    }
}
