/*
 * Saves and deletes application reports under /ac/report, delegating both operations to
 * AcReportService. Class-level @Validated applies the @NotBlank check to the delete id, and
 * @Validated on the body applies the AcReport bean constraints, before the service is called.
 */
package com.callevex.web.ac.controller;

import com.callevex.web.ac.entity.AcReport;
import com.callevex.web.ac.service.AcReportService;
import com.callevex.web.core.controller.BaseController;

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

@Tag(name = "应用报表管理")
@RestController
@Validated
@RequestMapping("/ac/report")
public class AcReportController extends BaseController {

    @Resource
    private AcReportService reportService;

    @Operation(summary = "保存报表")
    @PostMapping("/save")
    public AcReport save(@RequestBody @Validated AcReport report) {
        return reportService.saveReport(report);
    }

    @Operation(summary = "根据主键删除报表")
    @GetMapping("/deleteById")
    public void deleteById(@Parameter(description = "主键") @NotBlank(message = "主键不能为空") String id) {
        // Returns void, so the caller gets no indication of whether a report was removed, unlike
        // the Boolean from the form controller's delete.
        reportService.deleteById(id);
    }
}
