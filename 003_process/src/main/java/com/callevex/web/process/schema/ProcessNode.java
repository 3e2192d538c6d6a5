/*
 * Models one node of a process diagram with its drawing size, position and NodeConfig. Factories
 * build the default start task and end event that ProcessSchema.defaultSchema puts into a new
 * process. Type predicates, kept out of JSON by @JsonIgnore, classify the node for gateway
 * handling; some read getType() and others getShape(), both inherited from ProcessElement.
 */
package com.callevex.web.process.schema;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.callevex.web.process.schema.base.CellPosition;
import com.callevex.web.process.schema.base.CellSize;
import com.callevex.web.process.schema.base.ProcessElement;
import com.callevex.web.process.schema.config.ButtonInfo;
import com.callevex.web.process.schema.config.NodeConfig;
import com.callevex.web.process.schema.enums.ElementType;
import com.callevex.web.process.schema.enums.GateWayRunType;
import com.callevex.web.process.schema.enums.OperateType;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程节点
 */
public class ProcessNode extends ProcessElement {
    /**
     * These fields start non-null, so the factories can write through getConfig() without creating
     * a config first.
     */
    private CellSize size = new CellSize();
    private CellPosition position = new CellPosition();
    private NodeConfig config = new NodeConfig();

    /**
     * 生成默认的发起申请节点
     */
    public static ProcessNode defaultStartTask() {
        ProcessNode startNode = new ProcessNode();
        // The id is the enum constant's name, "StartTask", so every default start node has the
        // same id, and edges and form lookups find it by that id.
        startNode.setId(ElementType.StartTask.name());
        startNode.setShape(ElementType.StartTask);
        startNode.setPosition(new CellPosition(200L, 100L));
        startNode.getConfig().setId(ElementType.StartTask.name())
                .setLabel("发起申请")
                .setType(ElementType.StartTask);
        // The start node offers a single SUBMIT button, with its label set to "提交".
        List<ButtonInfo> buttons = new ArrayList<>();
        buttons.add(ButtonInfo.of(OperateType.SUBMIT));
        startNode.getConfig().getApproveConfig().setButtonLabel("提交");
        startNode.getConfig().getApproveConfig().setButtons(buttons);
        return startNode;
    }

    /**
     * 默认的流程结束结束事件
     *
     * @return 默认的结束事件
     */
    public static ProcessNode defaultEndEvent() {
        ProcessNode endEvent = new ProcessNode();
        endEvent.setId(ElementType.EndEvent.name());
        endEvent.setShape(ElementType.EndEvent);
        // Only the end event sets its size, to 40 by 40; the start task keeps the default
        // CellSize.
        endEvent.setSize(new CellSize(40L, 40L));
        endEvent.setPosition(new CellPosition(230L, 400L));
        endEvent.getConfig().setId(ElementType.EndEvent.name())
                .setType(ElementType.EndEvent)
                .setLabel("结束");
        return endEvent;
    }

    /**
     * 获取节点的业务表单ID
     *
     * @return 节点业务表单ID
     */
    public String getFormCode() {
        // There is no fallback to the process-level form here; ProcessSchema.getNodeFormCode and
        // processStartFormCode add that fallback.
        return config == null ? null : config.getFormCode();
    }

    @JsonIgnore
    public boolean isGateway() {
        return this.getType().isGateWay();
    }

    /**
     * 是否是可选择的排他网关
     *
     * @return 是否是可选择的排他网关
     */
    @JsonIgnore
    public boolean isChooseExclusiveGateway() {
        // This is true only for CHOOSE, and isAutoExclusiveGateway only for CONDITION. An
        // exclusive gateway with any other run type fails both checks.
        return this.getType() == ElementType.ExclusiveGateway && GateWayRunType.CHOOSE == this.getConfig().getGateWayRunType();
    }

    @JsonIgnore
    public boolean isAutoExclusiveGateway() {
        return this.getType() == ElementType.ExclusiveGateway && this.getConfig().getGateWayRunType() == GateWayRunType.CONDITION;
    }

    @JsonIgnore
    public boolean isUserTask() {
        // This reads the shape rather than the type, unlike isGateway.
        return this.getShape().isUserTask();
    }

    @JsonIgnore
    public boolean isStartTask() {
        // This compares the shape with equals, so a null shape gives false.
        return ElementType.StartTask.equals(this.getShape());
    }

    public CellSize getSize() {
        return this.size;
    }

    public CellPosition getPosition() {
        return this.position;
    }

    public NodeConfig getConfig() {
        return this.config;
    }

    public ProcessNode setSize(CellSize size) {
        this.size = size;
        return this;
    }

    public ProcessNode setPosition(CellPosition position) {
        this.position = position;
        return this;
    }

    public ProcessNode setConfig(NodeConfig config) {
        this.config = config;
        return this;
    }
}
