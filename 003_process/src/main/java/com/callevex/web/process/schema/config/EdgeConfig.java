/*
 * Configuration of a connecting line in the process graph: id, label, element type, a gateway
 * priority, an optional condition, a run type and listeners. runType defaults to
 * GateWayRunType.CONDITION and listeners to an empty list, while the other fields start null.
 * Every setter returns this, so an edge can be built in one chain, such as new
 * EdgeConfig().setId(id).setConditionInfo(info).
 */
package com.callevex.web.process.schema.config;

import com.callevex.web.process.schema.enums.ElementType;
import com.callevex.web.process.schema.enums.GateWayRunType;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接线配置信息
 *
 */
public class EdgeConfig {
    /**
     * 连接线id
     */
    private String id;
    /**
     * 显示名称
     */
    private String label;
    /**
     * 图形元素类型
     */
    private ElementType type;

    /**
     * 优先级，网关用
     */
    private Integer priorityLevel;

    /**
     * 连接线上的判断条件
     */
    private ConditionInfo conditionInfo;

    /**
     * 并行、选择
     */
    private GateWayRunType runType = GateWayRunType.CONDITION;

    /**
     * 监听列表
     */
    private List<ListenerInfo> listeners = new ArrayList<>();

    public EdgeConfig setId(String id) {
        this.id = id;
        return this;
    }

    public EdgeConfig setLabel(String label) {
        this.label = label;
        return this;
    }

    public EdgeConfig setType(ElementType type) {
        this.type = type;
        return this;
    }

    /**
     * This is a boxed Integer, so an unset priority stays null rather than 0, and any code that
     * unboxes it must handle null.
     */
    public EdgeConfig setPriorityLevel(Integer priorityLevel) {
        this.priorityLevel = priorityLevel;
        return this;
    }

    public EdgeConfig setConditionInfo(ConditionInfo conditionInfo) {
        this.conditionInfo = conditionInfo;
        return this;
    }

    public EdgeConfig setRunType(GateWayRunType runType) {
        this.runType = runType;
        return this;
    }

    /**
     * Replaces the default empty list by reference; passing null makes getListeners return null.
     */
    public EdgeConfig setListeners(List<ListenerInfo> listeners) {
        this.listeners = listeners;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public ElementType getType() {
        return type;
    }

    public Integer getPriorityLevel() {
        return priorityLevel;
    }

    public ConditionInfo getConditionInfo() {
        return conditionInfo;
    }

    public GateWayRunType getRunType() {
        return runType;
    }

    public List<ListenerInfo> getListeners() {
        return listeners;
    }
}
