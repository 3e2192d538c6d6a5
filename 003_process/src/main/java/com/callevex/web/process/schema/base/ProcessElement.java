/*
 * Serializable base element of a process graph, with an id, an element type and a state that
 * starts as ElementState.None.
 */
package com.callevex.web.process.schema.base;

import com.callevex.web.process.schema.enums.ElementState;
import com.callevex.web.process.schema.enums.ElementType;

import java.io.Serializable;

/**
 * 基础流程元素
 *
 */
public class ProcessElement implements Serializable {
    private String id;
    /**
     * 形状
     */
    private ElementType type;

    /**
     * 状态
     */
    private ElementState state = ElementState.None;

    public ProcessElement() {

    }

    /**
     * getShape and setShape read and write the same type field as getType and setType, so the two
     * pairs are interchangeable: setShape(x) makes getType() return x as well.
     */
    public ElementType getShape() {
        return type;
    }

    public void setShape(ElementType shape) {
        this.type = shape;
    }

    public String getId() {
        return id;
    }

    public ElementType getType() {
        return type;
    }

    public ElementState getState() {
        return state;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(ElementType type) {
        this.type = type;
    }


    public void setState(ElementState state) {
        this.state = state;
    }
}
