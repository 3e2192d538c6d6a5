/*
 * Holds a whole flow definition: code, name, flow-level config, and the node and edge lists.
 * defaultSchema seeds a new flow with a start and an end node. validate checks required fields,
 * node connectivity and edge endpoints, stopping at the first broken rule. cleanAndFillFlowSchema
 * prunes incomplete listeners at flow, node and edge level. Edges refer to nodes only by id
 * strings, so the in-edge and out-edge lookups scan the edge list each time they are called.
 */
package com.callevex.web.workflow.core.model;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.workflow.core.model.config.FlowConfig;
import com.callevex.web.workflow.core.model.config.ListenerInfo;
import com.callevex.web.workflow.core.model.enums.CellShape;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class WorkFlowSchema {
    private String flowCode;
    private String flowName;
    private FlowConfig config = new FlowConfig();
    private List<WorkFlowNode> nodes = new ArrayList<>();
    private List<WorkFlowEdge> edges = new ArrayList<>();

    //默认模型
    public static WorkFlowSchema defaultSchema(AcFlow acFlow) {
        // The result has no edges, so it fails validate until an edge leaves the start node. It
        // also fails when the flow has no form code.
        var flowSchema = new WorkFlowSchema();
        flowSchema.setFlowCode(acFlow.getFlowCode()).setFlowName(acFlow.getFlowName());
        flowSchema.getConfig().setFormCode(acFlow.getFormCode());
        flowSchema.nodes.add(WorkFlowNode.defaultStartTask());
        flowSchema.nodes.add(WorkFlowNode.defaultEndEvent());
        return flowSchema;
    }

    // 模型校验和简单规则
    public boolean validate() {
        // Each Hutool Assert throws IllegalArgumentException with the formatted message, so this
        // method either returns true or throws; it never returns false.
        Assert.notBlank(this.flowCode, "流程编码不能为空");
        Assert.notBlank(this.config.getFormCode(), "尚未设置流程表单");

        // Only presence is checked. A second start or end node is not rejected, and getStartTask
        // returns the first one.
        var startNode = CollUtil.findOne(nodes, node -> node.getType() == CellShape.StartTask);
        Assert.notNull(startNode, "流程必须包含一个开始节点");
        var endNode = CollUtil.findOne(nodes, node -> node.getType() == CellShape.EndEvent);
        Assert.notNull(endNode, "流程必须包含一个结束节点");

        // Example: a UserTask with one incoming edge and no outgoing edge fails the second check
        // in its case.
        for (WorkFlowNode node : nodes) {
            var inEdges = getInEdges(node.getId());
            var outEdges = getOutEdges(node.getId());

            switch (node.getType()) {
                case StartTask -> { // 开始节点至少有一个出边
                    Assert.notEmpty(outEdges, "{}{}缺少连出的线", node.getType().getText(), node.getId());
                }
                case ExclusiveGateway, ParallelGateway, InclusiveGateway, UserTask -> { // 网关和用户任务至少有一个入边和一个出边
                    Assert.notEmpty(inEdges, "{}{}缺少连入的线", node.getType().getText(), node.getId());
                    Assert.notEmpty(outEdges, "{}{}缺少连出的线", node.getType().getText(), node.getId());
                }
                case EndEvent -> { // 结束节点至少有一个入边
                    Assert.notEmpty(inEdges, "{}{}缺少连入的线", node.getType().getText(), node.getId());
                }
                // Node types not listed above have no connectivity rule.
                default -> {
                }
            }
        }

        // Runs after the node checks, so an edge pointing to a missing node is reported only when
        // every node passes.
        for (var edge : edges) {
            var sourceNode = nodes.stream().filter(node -> node.getId().equals(edge.getSourceId())).findFirst().orElse(null);
            var targetNode = nodes.stream().filter(node -> node.getId().equals(edge.getTargetId())).findFirst().orElse(null);
            Assert.notNull(sourceNode, "连线{}的开始节点{}不存在", edge.getId(), edge.getSourceId());
            Assert.notNull(targetNode, "连线{}的结束节点{}不存在", edge.getId(), edge.getTargetId());
        }

        return true;
    }


    public void cleanAndFillFlowSchema() {
        cleanEmptyInfo();
    }

    // 清理空的监听器
    protected void cleanEmptyInfo() {
        // A listener survives only with a non-null type and a non-blank Java class name. The same
        // rule is applied to the node and edge lists below. Each getListeners list must be
        // non-null, because stream() is called on it.
        List<ListenerInfo> filterListener = this.config.getListeners().stream().filter(l -> l.getType() != null && StrUtil.isNotBlank(l.getJavaClass())).collect(Collectors.toList());
        this.config.setListeners(filterListener);
        //移除无效监听器
        for (WorkFlowNode node : nodes) {
            filterListener = node.getConfig().getListeners().stream().filter(l -> l.getType() != null && StrUtil.isNotBlank(l.getJavaClass())).collect(Collectors.toList());
            node.getConfig().setListeners(filterListener);
        }
        for (WorkFlowEdge edge : edges) {
            filterListener = edge.getConfig().getListeners().stream().filter(l -> l.getType() != null && StrUtil.isNotBlank(l.getJavaClass())).collect(Collectors.toList());
            edge.getConfig().setListeners(filterListener);
        }
    }

    /**
     * Returns null when there is no StartTask node.
     */
    public WorkFlowNode getStartTask() {
        return nodes.stream().filter(node -> node.getType() == CellShape.StartTask).findFirst().orElse(null);
    }

    public List<WorkFlowEdge> getOutEdges(String nodeId) {
        // Each edge must have a source id, since equals is called on it. A null nodeId matches
        // nothing and gives an empty list.
        return edges.stream().filter(edge -> edge.getSourceId().equals(nodeId)).collect(Collectors.toList());
    }

    public List<WorkFlowEdge> getInEdges(String nodeId) {
        // Same rule as getOutEdges, applied to the target id.
        return edges.stream().filter(edge -> edge.getTargetId().equals(nodeId)).collect(Collectors.toList());
    }

    public String getFlowCode() {
        return flowCode;
    }

    public String getFlowName() {
        return flowName;
    }

    public FlowConfig getConfig() {
        return config;
    }

    public List<WorkFlowNode> getNodes() {
        return nodes;
    }

    public List<WorkFlowEdge> getEdges() {
        return edges;
    }

    public WorkFlowSchema setFlowCode(String flowCode) {
        this.flowCode = flowCode;
        return this;
    }

    public WorkFlowSchema setFlowName(String flowName) {
        this.flowName = flowName;
        return this;
    }

    public WorkFlowSchema setConfig(FlowConfig config) {
        this.config = config;
        return this;
    }

    public WorkFlowSchema setNodes(List<WorkFlowNode> nodes) {
        this.nodes = nodes;
        return this;
    }

    public WorkFlowSchema setEdges(List<WorkFlowEdge> edges) {
        this.edges = edges;
        return this;
    }
}
