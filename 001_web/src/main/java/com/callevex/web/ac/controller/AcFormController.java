/*
 * Exposes form records under /ac/form as REST endpoints, each handler passing its request
 * parameters or JSON body unchanged to the injected AcFormService and returning that service's
 * result. Class-level @Validated makes Spring check the @NotBlank parameters before a handler body
 * runs, so a missing or blank id or formCode is rejected without reaching the service.
 */
package com.callevex.web.ac.controller;

import com.callevex.web.ac.entity.AcForm;
import com.callevex.web.ac.service.AcFormService;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.controller.BaseController;
import com.callevex.web.core.pojo.SelectOption;
import com.mybatisflex.core.paginate.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 表单管理 前端控制器
 * </p>
 *
 */
@Tag(name = "表单管理")
@RestController
@Validated
@RequestMapping("/ac/form")
public class AcFormController extends BaseController {

    @Resource
    AcFormService acFormService;

    /**
     * appCode and searchKey are plain optional query parameters, so either may reach pageForm as
     * null next to the PageRequest bound from the same request.
     */
    @Operation(summary = "分页获取数据模型")
    @GetMapping("/page")
    public Page<AcForm> page(PageRequest<AcForm> page,
                                  @Parameter(description = "应用编码") String appCode,
                                  @Parameter(description = "模糊搜索") String searchKey) {
        return acFormService.pageForm(page, appCode, searchKey);
    }

    @Operation(summary = "根据主键获取模型数据")
    @GetMapping("/getById")
    public AcForm getById(@Parameter(description = "主键") @NotBlank(message = "主键不能为空") String id) {
        return acFormService.findById(id);
    }

    @Operation(summary = "根据表单编码获取表单数据")
    @GetMapping("/getByCode")
    public AcForm getByCode(@Parameter(description = "表单编码") @NotBlank(message = "表单编码不能为空") String formCode) {
        return acFormService.findByCode(formCode);
    }

    @Operation(summary = "保存数据模型")
    @PostMapping("/save")
    public AcForm save(@RequestBody @Validated AcForm acForm) {
        return acFormService.saveForm(acForm);
    }

    /**
     * The query parameter must be named id, because Spring binds it by the method parameter name;
     * the service's Boolean is returned as is.
     */
    @Operation(summary = "根据主键删除数据")
    @GetMapping("/deleteById")
    public Boolean deleteById(@Parameter(description = "主键") @NotBlank(message = "主键不能为空") String id) {
        return acFormService.removeById(id);
    }

    /**
     * appCode is optional and is forwarded as null when the request omits it.
     */
    @Operation(summary = "查询指定应用下的表单,应用编码为空则查询全部")
    @GetMapping("/formList")
    public List<SelectOption> formList(@Parameter(description = "应用编码") String appCode) {
        return acFormService.formList(appCode);
    }

}
