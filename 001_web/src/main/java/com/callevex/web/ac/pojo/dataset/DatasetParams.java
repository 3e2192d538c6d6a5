/*
 * Carries a dataset entity together with a map of string parameter values. The two-argument
 * constructor stores both references as given, and the no-argument one leaves both null.
 */
package com.callevex.web.ac.pojo.dataset;

import com.callevex.web.ac.entity.AcDataset;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * @Description: 数据集参数
 */
public class DatasetParams {

    @Setter
    @Getter
    AcDataset dataset;

    @Setter
    @Getter
    Map<String, String> params;

    public DatasetParams() {
    }

    public DatasetParams(AcDataset dataset, Map<String, String> params) {
        this.params = params;
        this.dataset = dataset;
    }

}
