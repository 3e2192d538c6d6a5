/*
 * Holds the settings of one edge, with chained setters for id, label, shape, priority and
 * listeners.
 */
package com.callevex.web.workflow.core.model.config;

import com.callevex.web.workflow.core.model.enums.CellShape;

import java.util.ArrayList;
import java.util.List;

/**
 * 边属性配置
 */
public class EdgeConfig {
    private String id;
    private String label;
    private CellShape type;
    /**
     * Boxed Integer, so it stays null when no priority is given, and unboxing it without a check
     * would throw NullPointerException.
     */
    private Integer priorityLevel;
    /**
     * Starts as an empty list so listeners can be added without a null check.
     */
    private List<ListenerInfo> listeners = new ArrayList<>();

    public EdgeConfig setId(final String id) {
        this.id = id;
        return this;
    }

    public EdgeConfig setLabel(final String label) {
        this.label = label;
        return this;
    }

    public EdgeConfig setType(final CellShape type) {
        this.type = type;
        return this;
    }

    public EdgeConfig setPriorityLevel(final Integer priorityLevel) {
        this.priorityLevel = priorityLevel;
        return this;
    }

    /**
     * Replaces the list outright and accepts null, which undoes the empty default.
     */
    public EdgeConfig setListeners(final List<ListenerInfo> listeners) {
        this.listeners = listeners;
        return this;
    }

    public String getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    public CellShape getType() {
        return this.type;
    }

    public Integer getPriorityLevel() {
        return this.priorityLevel;
    }

    public List<ListenerInfo> getListeners() {
        return this.listeners;
    }
}
