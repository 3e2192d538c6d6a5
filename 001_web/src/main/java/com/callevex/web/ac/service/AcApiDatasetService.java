package com.callevex.web.ac.service;

import com.callevex.web.ac.entity.AcDataset;
import com.callevex.web.ac.pojo.dataset.DatasetParams;
import com.callevex.web.ac.pojo.query.GridModelData;
import com.callevex.web.config.mvc.resolver.PageRequest;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.dromara.hutool.core.collection.CollUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 用于封装面向开发者的数据服务
 */
@Slf4j
@Service
public class AcApiDatasetService {
    @Autowired
    AcDatasetService acDatasetService;

    /**
     * Hands back only the row list of the grid result; column, paging-flag and tree settings are
     * dropped. The dataset is looked up by code on every call. With paging parameters only the
     * rows of the asked page are returned.
     */
    public Object getData(String datasetCode, PageRequest page, Map<String, String> paramsMap) {
        AcDataset dataset = acDatasetService.findByCode(datasetCode);
        DatasetParams datasetParams = new DatasetParams(dataset, paramsMap);
        GridModelData gridModelData = acDatasetService.getDatasetData(datasetParams);
        if (page != null && page.isHasPage()) {
            return CollUtil.sub(gridModelData.getData(), page.getStartIndex().intValue(), (int) (page.getStartIndex() + page.getPageSize()));
        }
        return gridModelData.getData();
    }
}
