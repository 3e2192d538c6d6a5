package com.callevex.web.ac.entity;

import com.callevex.web.ac.enums.QueryType;
import com.callevex.web.ac.pojo.TreeFields;
import com.callevex.web.ac.pojo.dataset.DatasetConfig;
import com.callevex.web.ac.pojo.dataset.DatasetField;
import com.callevex.web.core.entity.base.AuditEntity;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;
import com.mybatisflex.core.handler.Fastjson2TypeHandler;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.dromara.core.trans.vo.TransPojo;

/**
 * 数据集表
 */
@Schema(name = "数据集", title = "")
@Table(value = "ac_dataset")
@Getter
@Setter
@Accessors(chain = true)
public class AcDataset extends AuditEntity implements TransPojo {

    /**
     * 主键
     */
    @Schema(name = "主键", title = "")
    @Id()
    private String datasetId;

    /**
     * 所属应用
     */
    @Schema(name = "所属应用", title = "")
    private String appCode;

    /**
     * 数据集编码
     */
    @Schema(name = "数据集编码", title = "")
    private String datasetCode;

    /**
     * 数据集名称
     */
    @Schema(name = "数据集名称", title = "")
    private String datasetName;

    /**
     * 数据集类型
     */
    @Column(typeHandler = Fastjson2TypeHandler.class)
    @Schema(name = "数据集类型", title = "")
    private DatasetConfig datasetConfig;

    /**
     * 查询类型
     */
    @Schema(name = "查询类型", title = "")
    private QueryType queryType;

    /**
     * 树字段配置
     */
    @Schema(name = "树字段配置", title = "")
    @Column(typeHandler = Fastjson2TypeHandler.class)
    private TreeFields treeFields;

    /**
     * 数据集字段
     */
    @Column(typeHandler = Fastjson2TypeHandler.class)
    @Schema(name = "数据集字段", title = "")
    private List<DatasetField> datasetFields;
}
