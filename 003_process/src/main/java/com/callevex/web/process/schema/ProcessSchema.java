/*
 * Holds a whole process definition: its code, name, process-level config, and the lists of nodes
 * and edges, which are linked only through each edge's source and target ids. defaultSchema builds
 * a new definition. cleanAndFillSchema drops empty listeners, blank comments and empty field
 * conditions, then copies each gateway's run type onto its outgoing edges. validate throws through
 * Hutool Assert at the first broken rule. Lookups search the lists one by one, and form codes fall
 * back from the node to the process level. filllProcessCommentAndState and fillProcessEdgeState
 * mark the schema with a running instance's history, comments and current assignees.
 */
package com.callevex.web.process.schema;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.lang.Pair;
import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.process.controller.results.TaskComment;
import com.callevex.web.process.schema.config.ConditionInfo;
import com.callevex.web.process.schema.config.FieldConditionInfo;
import com.callevex.web.process.schema.config.ListenerInfo;
import com.callevex.web.process.schema.config.ProcessConfig;
import com.callevex.web.process.schema.enums.EdgeConditionType;
import com.callevex.web.process.schema.enums.ElementState;
import com.callevex.web.process.schema.enums.ElementType;
import com.callevex.web.process.schema.enums.OperateType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessSchema implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(ProcessSchema.class);

    private String processCode;
    private String processName;
    private ProcessConfig config = new ProcessConfig();
    private List<ProcessNode> nodes = new ArrayList<>();
    private List<ProcessEdge> edges = new ArrayList<>();

    /**
     * 生成默认的流程数据
     *
     * @return 默认的流程数据
     */
    public static ProcessSchema defaultSchema(AcFlow acFlow) {
        // The new schema holds a start task and an end event but no edge between them. validate
        // therefore fails on it (the start task has no outgoing edge) until edges are added.
        ProcessSchema schema = new ProcessSchema();
        schema.setProcessCode(acFlow.getFlowCode()).setProcessName(acFlow.getFlowName());
        schema.getConfig().setFormCode(acFlow.getFormCode());
        // Default approval comments; cleanEmptyInfo later removes any blank entries from this
        // list.
        schema.getConfig().setCommentList(CollUtil.toList("同意", "批准", "请办理", "请审核", "请完善"));
        //流程添加默认的开始节点
        ProcessNode startTask = ProcessNode.defaultStartTask();
        // The start node gets the same form as the process, so processStartFormCode returns the
        // flow's form either way.
        startTask.getConfig().setFormCode(acFlow.getFormCode());
        schema.nodes.add(startTask);
        //流程添加默认的结束事件
        schema.nodes.add(ProcessNode.defaultEndEvent());
        return schema;
    }

    /**
     * 校验流程数据是否合法
     */
    public boolean validate() {
        //校验是否有流程编码
        Assert.notBlank(processCode, "流程编码不能为空");
        //校验是否设置流程表单
        Assert.notBlank(config.getFormCode(), "尚未设置流程表单");
        //校验开始节点是否存在
        Assert.notNull(CollUtil.findOne(nodes, node -> node.getType() == ElementType.StartTask), "流程必须包含一个开始节点");
        //校验结束节点是否存在
        Assert.notNull(CollUtil.findOne(nodes, node -> node.getType() == ElementType.EndEvent), "流程必须包含一个结束节点");
        //校验所有节点的入线和出线是否存在
        for (ProcessNode node : nodes) {
            // Assert calls throw IllegalArgumentException with the {} placeholders filled from the
            // arguments. So validate either returns true or throws at the first failure.
            List<ProcessEdge> inEdges = this.getInEdges(node.getId());
            List<ProcessEdge> outEdges = this.getOutEdges(node.getId());
            // Start tasks need an outgoing edge, end events need an incoming one, and user tasks
            // and the three gateway types need both; other types are not checked. For example, a
            // UserTask with no incoming edge fails with a message built from its type text and id.
            switch (node.getType()) {
                case StartTask:
                    Assert.notEmpty(outEdges, "{}{}缺少连出的线", node.getType().getText(), node.getId());
                    break;
                case UserTask:
                case ParallelGateway:
                case ExclusiveGateway:
                case InclusiveGateway:
                    Assert.notEmpty(inEdges, "{}{}缺少连入的线", node.getType().getText(), node.getId());
                    Assert.notEmpty(outEdges, "{}{}缺少连出的线", node.getType().getText(), node.getId());
                    break;
                case EndEvent:
                    Assert.notEmpty(inEdges, "{}{}缺少连入的线", node.getType().getText(), node.getId());
                    break;
            }
        }
        for (ProcessEdge edge : edges) {
            // Every edge's endpoints must name existing nodes. findFirst takes the first node with
            // a matching id.
            ProcessNode sourceNode = nodes.stream().filter(node -> node.getId().equals(edge.getSourceId())).findFirst().orElse(null);
            ProcessNode targetNode = nodes.stream().filter(node -> node.getId().equals(edge.getTargetId())).findFirst().orElse(null);
            Assert.notNull(sourceNode, "连线{}的开始节点{}不存在", edge.getId(), edge.getSourceId());
            Assert.notNull(targetNode, "连线{}的结束节点{}不存在", edge.getId(), edge.getTargetId());
        }
        return true;
    }

    /**
     * 清理空数据，完善流程Schema数据
     */
    public void cleanAndFillSchema() {
        // Cleaning runs before filling, so empty field conditions are already gone when the run
        // types are set.
        this.cleanEmptyInfo();
        this.fillSchema();
    }

    /**
     * 清理流程数据中空的信息
     */
    protected void cleanEmptyInfo() {
        //流程自定义的监听器，清理掉没有执行逻辑的监听器
        List<ListenerInfo> processListeners = this.config.getListeners().stream().filter(listener -> !listener.isEmpty()).collect(Collectors.toList());
        // The listener lists are streamed directly, so each one must be non-null.
        this.config.setListeners(processListeners);
        //清理流程审批意见列表
        List<String> commentList = CollUtil.removeBlank(this.config.getCommentList());
        this.config.setCommentList(commentList);
        //清理节点上自定义的监听器，清理掉没有执行逻辑的监听器
        for (ProcessNode node : nodes) {
            List<ListenerInfo> nodeListeners = node.getConfig().getListeners().stream().filter(listener -> !listener.isEmpty()).collect(Collectors.toList());
            node.getConfig().setListeners(nodeListeners);
        }
        //清理连线上自定义的监听器，如果是字段条件的连线，清除没有条件的配置，清理掉没有执行逻辑的监听器
        for (ProcessEdge edge : edges) {
            ConditionInfo conditionInfo = edge.getConfig().getConditionInfo();
            // Only FIELD edges lose their empty conditions. A group left empty stays in the list,
            // so hasCondition still returns true, and getConditionExpression then skips that
            // group.
            if (conditionInfo != null && EdgeConditionType.FIELD == conditionInfo.getConditionType()) {
                List<List<FieldConditionInfo>> groups = conditionInfo.getFieldConditionGroups();
                // removeIf changes each group list in place.
                CollUtil.forEach(groups, (group, index) -> group.removeIf(FieldConditionInfo::isEmpty));
            }
            List<ListenerInfo> edgeListeners = edge.getConfig().getListeners().stream().filter(listener -> !listener.isEmpty()).collect(Collectors.toList());
            edge.getConfig().setListeners(edgeListeners);
        }
    }

    /**
     * 完善流程Schema数据
     */
    protected void fillSchema() {
        // Only gateways push their run type onto their outgoing edges; edges leaving other nodes
        // keep whatever runType they already have. For example, each edge out of a CHOOSE
        // exclusive gateway gets CHOOSE, which makes its expression id-based.
        List<ProcessNode> gatewayNode = nodes.stream().filter(ProcessNode::isGateway).collect(Collectors.toList());
        //给网关出线设置runType
        for (ProcessNode node : gatewayNode) {
            List<ProcessEdge> outEdges = this.getOutEdges(node.getId());
            CollUtil.forEach(outEdges, (edge, index) -> edge.getConfig().setRunType(node.getConfig().getGateWayRunType()));
        }
    }

    /**
     * 流程级别的默认表单
     *
     * @return 流程级别默认的表单
     */
    public String processFormCode() {
        return config.getFormCode();
    }

    /**
     * 流程启动表单
     * - 启动时，先拿节点表单，如果节点没设置流程表单，就用流程级别默认的表单
     *
     * @return 流程启动表单编码
     */
    public String processStartFormCode() {
        // The start node's own form is used when it is set; otherwise the process-level form.
        ProcessNode startNode = this.getStartTask();
        if (startNode != null && StrUtil.isNotBlank(startNode.getFormCode())) {
            return startNode.getFormCode();
        }
        return processFormCode();
    }

    /**
     * 获取节点表单
     * - 1、优先返回节点中配置的表单
     * - 2、其次返回流程级别默认的表单
     *
     * @param nodeId 节点ID
     * @return 节点表单编码
     */
    public String getNodeFormCode(String nodeId) {
        // An unknown node id, or a node with a blank form, falls back to the process-level form.
        ProcessNode node = CollUtil.findOne(nodes, n -> n.getId().equals(nodeId));
        if (node != null && !StrUtil.isBlank(node.getFormCode())) {
            return node.getFormCode();
        }
        return config.getFormCode();
    }

    /**
     * 获取开始节点
     *
     * @return 流程开始节点
     */
    @JsonIgnore
    public ProcessNode getStartTask() {
        // This returns the first match; validate checks only that a start task exists, not that it
        // is the only one.
        return nodes.stream().filter(node -> node.getType() == ElementType.StartTask).findFirst().orElse(null);
    }

    /**
     * 获取结束事件
     *
     * @return 流程结束事件
     */
    @JsonIgnore
    public ProcessNode getEndEvent() {
        return nodes.stream().filter(node -> node.getType() == ElementType.EndEvent).findFirst().orElse(null);
    }

    /**
     * 获取某个节点的出线列表
     *
     * @param nodeId 节点ID
     * @return 节点的出线列表
     */
    public List<ProcessEdge> getOutEdges(String nodeId) {
        // equals is called on each edge's source id, so every edge must have one; the same holds
        // for target ids in getInEdges.
        return edges.stream().filter(edge -> edge.getSourceId().equals(nodeId)).collect(Collectors.toList());
    }

    /**
     * 获取某个节点的入线列表
     *
     * @param nodeId 节点ID
     * @return 节点的入线列表
     */
    public List<ProcessEdge> getInEdges(String nodeId) {
        return edges.stream().filter(edge -> edge.getTargetId().equals(nodeId)).collect(Collectors.toList());
    }

    /**
     * Linear search by id; returns null when the node is absent.
     */
    public ProcessNode getNode(String nodeId) {
        return CollUtil.findOne(nodes, node -> node.getId().equals(nodeId));
    }

    public ProcessEdge getEdge(String id) {
        return CollUtil.findOne(edges, edge -> edge.getId().equals(id));
    }

    /**
     * 获取某个连线的开始节点
     *
     * @param id 连线ID
     * @return 开始节点
     */
    public ProcessNode getEdgeSourceNode(String id) {
        ProcessEdge edge = this.getEdge(id);
        if (edge == null) {
            // A missing edge gives null with a warning; the same happens in getEdgeTargetNode.
            log.warn("为找到连线:{}", id);
            return null;
        }
        return this.getNode(edge.getSourceId());
    }

    /**
     * 获取某个连线的目标节点
     *
     * @param id 连线ID
     * @return 目标节点
     */
    public ProcessNode getEdgeTargetNode(String id) {
        ProcessEdge edge = this.getEdge(id);
        if (edge == null) {
            log.warn("未找到连线:{}", id);
            return null;
        }
        return this.getNode(edge.getTargetId());
    }

    public boolean hasNode(String nodeId) {
        return getNode(nodeId) != null;
    }

    /**
     * 过滤出流程实例中涉及到的任务环节和审批意见和当前审批人
     *
     * @param hisNodeIds      流程实例中流程走过的节点
     * @param processComments 流程实例中流程的审批意见
     * @param taskAssigneeMap 流程待签节点的审批人数据
     */
    public void filllProcessCommentAndState(List<String> hisNodeIds, List<TaskComment> processComments, Map<String, List<String>> taskAssigneeMap) {
        // For each node, the state is set as Finish, then Reject, then Active, and each later rule
        // overrides the earlier ones. A visited node whose last comment is REJECT ends as Reject,
        // and any node with pending assignees ends as Active. A node matching none of the rules
        // keeps its current state.
        CollUtil.forEach(nodes, (node, index) -> {
            //设置节点审批意见
            List<TaskComment> nodeCommets = processComments.stream().filter(comment -> comment.getTaskKey()
                    .equals(node.getId())).collect(Collectors.toList());
            node.getConfig().setHistoryComments(nodeCommets);
            //根据流程流转历史设置节点state
            if (CollUtil.contains(hisNodeIds, node.getId())) {
                node.setState(ElementState.Finish);
            }
            //如果最后一条审批意见是驳回的就设置为驳回
            TaskComment lastComment = CollUtil.getLast(nodeCommets);
            if (lastComment != null && lastComment.getOperateType() == OperateType.REJECT) {
                node.setState(ElementState.Reject);
            }
            //设置节点当前审批人
            if (taskAssigneeMap.containsKey(node.getId())) {
                node.setState(ElementState.Active);
                // Assignee names are joined with commas, for example ["a","b"] gives "a,b".
                String assigneeNames = CollUtil.join(taskAssigneeMap.get(node.getId()), ",");
                node.getConfig().setCurrentAssigneeNames(assigneeNames);
            }
        });
    }

    /**
     * 获取流程可选择跳转的节点
     *
     * @return 可选择跳转的节点
     */
    public List<ProcessNode> processSelectableNodes() {
        // Candidates for a jump are user tasks and end events; gateways and the start task are
        // excluded.
        return nodes.stream().filter(node -> node.isUserTask() || node.getType() == ElementType.EndEvent).collect(Collectors.toList());
    }

    /**
     * 获取节点的下个跳转节点
     *
     * @param nodeId 节点ID
     * @return 可选择跳转节点列表
     */
    public List<ProcessNode> getNextNodes(String nodeId) {
        List<ProcessEdge> outEdges = this.getOutEdges(nodeId);
        if (CollUtil.isEmpty(outEdges)) {
            return new ArrayList<>();
        }
        // A target id with no matching node gives a null entry in the returned list.
        return outEdges.stream().map(edge -> this.getNode(edge.getTargetId()))
                .collect(Collectors.toList());
    }

    /**
     * Each pair holds a source id and a target id. The state goes on the first edge that matches
     * the pair, and a pair with no matching edge is ignored.
     */
    public void fillProcessEdgeState(List<Pair<String, String>> hisPath, ElementState state) {
        CollUtil.forEach(hisPath, (pair, index) -> {
            ProcessEdge edge = CollUtil.findOne(edges, e -> e.getSourceId().equals(pair.getKey()) && e.getTargetId().equals(pair.getValue()));
            if (edge != null) {
                edge.setState(state);
            }
        });
    }

    public String getProcessCode() {
        return processCode;
    }

    public String getProcessName() {
        return processName;
    }

    public ProcessConfig getConfig() {
        return config;
    }

    public List<ProcessNode> getNodes() {
        return nodes;
    }

    public List<ProcessEdge> getEdges() {
        return edges;
    }

    public ProcessSchema setProcessCode(String processCode) {
        this.processCode = processCode;
        return this;
    }

    public ProcessSchema setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public ProcessSchema setConfig(ProcessConfig config) {
        this.config = config;
        return this;
    }

    /**
     * The given list is stored as is; node lookups and validate iterate it directly.
     */
    public ProcessSchema setNodes(List<ProcessNode> nodes) {
        this.nodes = nodes;
        return this;
    }

    public ProcessSchema setEdges(List<ProcessEdge> edges) {
        this.edges = edges;
        return this;
    }
}
