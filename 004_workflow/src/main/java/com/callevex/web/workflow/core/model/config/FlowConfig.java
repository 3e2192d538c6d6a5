package com.callevex.web.workflow.core.model.config;

import com.callevex.web.workflow.core.model.enums.AutoDistinctType;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程设计返回数据
 */
@Data
public class FlowConfig {
    /**
     * 表单编号
     */
    private String formCode;
    /**
     * 打印模板
     */
    private String printTemplate;
    /**
     * 流程标题模板
     */
    private String titleTemplate;
    /**
     * 流程摘要模板
     */
    private String abstractTemplate;
    /**
     * 是否自动去重
     */
    private boolean autoDistinct = false;
    /**
     * 去重类型
     */
    private AutoDistinctType autoDistinctType = AutoDistinctType.SIMPLE;
    /**
     * 意见是否必填
     */
    private boolean commentRequired = true;
    /**
     * 是否允许撤回
     */
    private boolean enableRevoke = false;
    /**
     * 发送待办提醒
     */
    private boolean enableTodoNotice = true;
    /**
     * Lombok setters return void, unlike the chained setters of most config classes, and this list
     * starts empty rather than null.
     */
    private List<ListenerInfo> listeners = new ArrayList<>();
}
