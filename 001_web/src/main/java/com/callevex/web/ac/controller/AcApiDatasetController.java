/*
 * Serves one GET endpoint under /ac/api/dataset that returns the data of a dataset named by its
 * code. The handler takes paging fields bound into a PageRequest and all query-string parameters
 * gathered into a map. It passes the code, the page and the map to AcApiDatasetService.getData and
 * returns that result unchanged.
 */
package com.callevex.web.ac.controller;

import com.callevex.web.ac.service.AcApiDatasetService;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.controller.BaseController;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.constraints.NotBlank;

import java.util.Map;

import org.dromara.hutool.http.server.servlet.ServletUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据集API接口
 */
@Tag(name = "数据模型管理")
@RestController
@Validated
@RequestMapping("/ac/api/dataset")
public class AcApiDatasetController extends BaseController {

    /**
     * Field-injected by Spring; getData delegates all data access to it.
     */
    @Autowired
    AcApiDatasetService datasetService;

    @GetMapping("/{datasetCode}/data")
    public Object getData(
            @NotBlank(message = "数据集编码不能为空")
            @PathVariable(name = "datasetCode") String datasetCode,
            PageRequest page, HttpServletRequest request) {
        // The map holds every request parameter as a string, paging ones included. The @NotBlank
        // check on datasetCode has already run before this line because the class is @Validated.
        Map<String, String> paramsMap = ServletUtil.getParamMap(request);
        return datasetService.getData(datasetCode, page, paramsMap);
    }


}
