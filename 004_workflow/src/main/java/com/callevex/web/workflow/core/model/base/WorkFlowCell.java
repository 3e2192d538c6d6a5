/*
 * Plain serializable base for a workflow cell, holding an id, a shape and a state, where state
 * starts as CellState.StateNone until set.
 */
package com.callevex.web.workflow.core.model.base;

import com.callevex.web.workflow.core.model.enums.CellShape;
import com.callevex.web.workflow.core.model.enums.CellState;

import java.io.Serializable;

/**
 * 流程单元格超类
 *
 */
public class WorkFlowCell implements Serializable {
    /**
     * 单元格ID
     */
    private String id;
    /**
     * 单元格类型
     *
     * @see com.callevex.web.workflow.core.model.enums.CellShape
     */
    private CellShape type;
        /**
     * 当前节点状态,默认为未使用
     *
     * @see CellState
     */
    private CellState state = CellState.StateNone;

    /**
     * Shape and type share one field, so getShape and getType always return the same value.
     */
    public CellShape getShape() {
        return type;
    }

    /**
     * Writes the same field as setType, so whichever of the two is called last wins.
     */
    public void setShape(final CellShape shape) {
        this.type = shape;
    }

    public String getId() {
        return this.id;
    }

    public CellShape getType() {
        return this.type;
    }

    public CellState getState() {
        return this.state;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setType(final CellShape type) {
        this.type = type;
    }

    public void setState(final CellState state) {
        this.state = state;
    }
}
