/*
 * Pairs a dataset field code with its display title.
 */
package com.callevex.web.ac.pojo.dataset;

import lombok.Getter;
import lombok.Setter;

/**
 * @Description: 数据集字段过滤信息
 */
@Setter
@Getter
public class DatasetField {

    private String field;

    private String title;
}
