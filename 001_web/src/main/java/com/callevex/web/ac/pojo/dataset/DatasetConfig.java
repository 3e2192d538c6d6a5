/*
 * Describes how a dataset is built: a dataset type, the parameters it declares, and its source,
 * which is a query builder, an SQL string or an HTTP API given as a request method and URL.
 * Nothing here decides which source field is read for a given type.
 */
package com.callevex.web.ac.pojo.dataset;

import com.callevex.web.ac.enums.DatasetParamType;
import com.callevex.web.ac.enums.DatasetType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.web.bind.annotation.RequestMethod;

/**
 * @Description: 数据集 Config
 */
@Getter
@Setter
public class DatasetConfig {

    /**
     * 数据集类型
     */
    private DatasetType type;
    /**
     * 数据集参数列表
     */
    private List<DatasetParam> params;
    /**
     * 查询构造器
     */
    private ModelQueryBuilder builder;
    /**
     * SQL 模式, sql
     */
    private String sql;
    /**
     * 接口模式，url
     */
    private ApiInfo api;

    /**
     * A declared parameter. DatasetModel.buildParamsValue keeps only incoming values whose key
     * equals one of these codes.
     */
    @Setter
    @Getter
    public static class DatasetParam{

        /**
         * 参数代码
         */
        private String code;
        /**
         * 参数名称
         */
        private String name;
        /**
         * 是否必填
         */
        private boolean required;
        /**
         * 参数类型
         */
        private DatasetParamType type;
    }

    /**
     * The HTTP verb uses Spring's RequestMethod enum, and url is kept as a plain string.
     */
    @Setter
    @Getter
    public static class ApiInfo {
        private RequestMethod method;
        private String url;
    }
}
