/*
 * Models one shape on the flow canvas: its size, its position and a NodeConfig that both fastjson2
 * and Jackson map to the "data" key. Two factories build the start and end nodes that a new schema
 * begins with. In each factory the cell id and the config id are both set to the shape's enum
 * name, so the two ids match.
 */
package com.callevex.web.workflow.core.model;

import com.alibaba.fastjson2.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.callevex.web.process.schema.base.CellPosition;
import com.callevex.web.process.schema.base.CellSize;
import com.callevex.web.workflow.core.model.base.WorkFlowCell;
import com.callevex.web.workflow.core.model.config.NodeConfig;
import com.callevex.web.workflow.core.model.enums.CellShape;

public class WorkFlowNode extends WorkFlowCell {
    private CellSize size = new CellSize();
    private CellPosition position = new CellPosition();
    @JSONField(name = "data")
    @JsonProperty("data")
    private NodeConfig config = new NodeConfig();

    /**
     * Places the start node at (200, 100) and keeps the default CellSize. Its config carries the
     * display label.
     */
    public static WorkFlowNode defaultStartTask() {
        var startNode = new WorkFlowNode();
        startNode.setId(CellShape.StartTask.name());
        startNode.setShape(CellShape.StartTask);
        startNode.setPosition(new CellPosition(200L, 100L));
        startNode.getConfig().setId(CellShape.StartTask.name())
                .setLabel("发起申请")
                .setType(CellShape.StartTask);
        return startNode;
    }

    /**
     * Unlike the start node, this one gets an explicit 40 by 40 size and no label. It sits below
     * the start node at (230, 400).
     */
    public static WorkFlowNode defaultEndEvent() {
        var endEvent = new WorkFlowNode();
        endEvent.setId(CellShape.EndEvent.name());
        endEvent.setShape(CellShape.EndEvent);
        endEvent.setSize(new CellSize(40L,40L));
        endEvent.setPosition(new CellPosition(230L, 400L));
        endEvent.getConfig().setId(CellShape.EndEvent.name())
                .setType(CellShape.EndEvent);
        return endEvent;
    }

    public CellSize getSize() {
        return size;
    }

    public CellPosition getPosition() {
        return position;
    }

    public NodeConfig getConfig() {
        return config;
    }

    public WorkFlowNode setSize(CellSize size) {
        this.size = size;
        return this;
    }

    public WorkFlowNode setPosition(CellPosition position) {
        this.position = position;
        return this;
    }

    @JsonProperty("data")
    public WorkFlowNode setConfig(NodeConfig config) {
        this.config = config;
        return this;
    }
}
