/*
 * A dataset as used at run time. of() builds it from a stored dataset entity, buildParamsValue
 * then takes in request parameters, and hasRequiredParam checks them. configParams decides which
 * incoming keys are kept, paramsValues holds the accepted values, and requiredParams lists the
 * keys that must be present. The setters chain and return this.
 */
package com.callevex.web.ac.pojo.dataset;

import com.callevex.web.ac.entity.AcDataset;
import com.callevex.web.ac.enums.QueryType;
import com.callevex.web.ac.pojo.TreeFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.dromara.hutool.core.bean.BeanUtil;
import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.text.StrUtil;

/**
 * @Description: 数据集模型
 */
@Accessors(chain = true)
@Setter
public class DatasetModel {

    /**
     * datasetId
     */
    @Getter
    private String datasetId;
    /**
     * 所属应用
     */
    @Getter
    private String appCode;
    /**
     * 数据集代码
     */
    @Getter
    private String datasetCode;
    /**
     * 数据集名称
     */
    @Getter
    private String datasetName;
    /**
     * 数据建立方式
     */
    @Getter
    private QueryType queryType;
    /**
     * 数据集配置信息
     */
    @Getter
    private DatasetConfig datasetConfig;
    /**
     * 树查询参数
     */
    @Getter
    private TreeFields treeFields;
    /**
     * 添加字段列表
     */
    @Getter
    private List<DatasetField> datasetFields;
    /**
     * 配置核心参数
     */
    @Getter
    private List<DatasetConfig.DatasetParam> configParams = new ArrayList<>();
    /**
     * 必要的参数
     */
    @Getter
    private List<String> requiredParams = new ArrayList<>();
    /**
     * 传入的参数信息
     */
    @Getter
    private Map<String, String> paramsValues = new HashMap<>();

    public static DatasetModel of(AcDataset acDataset) {
        DatasetModel datasetModel = new DatasetModel();
        // Hutool copies the same-named properties from the entity. Fields the entity does not have
        // keep their defaults, such as the empty lists and map.
        BeanUtil.copyProperties(acDataset, datasetModel);
        // When datasetConfig is null, configParams is set to a new empty list rather than being
        // left null.
        datasetModel.setConfigParams(datasetModel.getDatasetConfig() == null ? new ArrayList<>()
                : datasetModel.getDatasetConfig().getParams());
        return datasetModel;
    }

    /**
     * 构建实参参数，只保留配置中声明过的参数
     */
    public void buildParamsValue(Map<String, String> paramsMap) {
        // Example: with declared codes [id, name] and input {id=1, page=2}, only id=1 is stored. A
        // repeated key overwrites the earlier value, and paramsMap itself must not be null.
        paramsMap.forEach((k, v) -> {
            if (CollUtil.contains(configParams, datasetParam -> StrUtil.equals(datasetParam.getCode(), k))) {
                paramsValues.put(k, v);
            }
        });
    }

    /**
     * 检查参数有效性
     */
    public boolean hasRequiredParam() {
        // An empty requiredParams always passes, and a key mapped to a null value still counts as
        // present.
        return paramsValues.keySet().containsAll(requiredParams);
    }
}
