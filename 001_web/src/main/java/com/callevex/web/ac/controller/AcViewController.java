/*
 * Serves application views under /ac/view with paging, lookup by id or by view code, and save,
 * each handler passing its arguments straight to AcViewService and returning its result. Method
 * validation rejects a blank id or viewCode before the service is reached.
 */
package com.callevex.web.ac.controller;

import com.callevex.web.ac.entity.AcView;
import com.callevex.web.ac.service.AcViewService;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.controller.BaseController;
import com.mybatisflex.core.paginate.Page;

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

/**
 * <p>
 * 应用视图 前端控制器
 * </p>
 */
@Tag(name = "应用视图管理")
@RestController
@Validated
@RequestMapping("/ac/view")
public class AcViewController extends BaseController {

  @Resource
  AcViewService viewService;

  /**
   * appCode and searchKey are optional; when omitted they reach pageView as null alongside the
   * PageRequest bound from the request.
   */
  @Operation(summary = "分页获取数据模型")
  @GetMapping("/page")
  public Page<AcView> page(PageRequest<AcView> page,
      @Parameter(description = "应用编码") String appCode,
      @Parameter(description = "模糊搜索") String searchKey) {
    return viewService.pageView(page, appCode, searchKey);
  }

  @Operation(summary = "根据主键获取模型数据")
  @GetMapping("/getById")
  public AcView getById(@Parameter(description = "主键") @NotBlank(message = "主键不能为空") String id) {
    return viewService.findById(id);
  }

  /**
   * Keyed by viewCode rather than the primary key; the query parameter must carry that exact name.
   */
  @Operation(summary = "根据主键获取模型数据")
  @GetMapping("/getByCode")
  public AcView getByCode(@Parameter(description = "视图编码") @NotBlank(message = "视图编码不能为空") String viewCode) {
    return viewService.findByCode(viewCode);
  }

  /**
   * The body's bean constraints are checked before saveView runs.
   */
  @Operation(summary = "保存视图")
  @PostMapping("/save")
  public AcView save(@RequestBody @Validated AcView acView) {
    return viewService.saveView(acView);
  }

}
