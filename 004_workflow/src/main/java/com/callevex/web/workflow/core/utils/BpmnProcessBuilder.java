/*
 * Turns a WorkFlowSchema of nodes and edges into an executable Camunda BPMN model that includes
 * diagram shapes and edges. buildModelInstance sets the order: it validates the schema, creates
 * the process with listeners and a JSON config property, adds a generated start event, builds
 * every node, links the start event to the schema's start task, then builds the edges by priority
 * and validates the result. The fields hold state for one build: nodeMap maps schema ids to
 * created FlowNodes, so nodes must exist before any edge that names them. The process, each user
 * or start task and each sequence flow store their schema config as JSON in a camunda property
 * named FlowConst.CONFIG.
 */
package com.callevex.web.workflow.core.utils;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.callevex.web.workflow.core.consts.FlowConst;
import com.callevex.web.workflow.core.listener.WorkFlowGlobalExecutionListener;
import com.callevex.web.workflow.core.model.WorkFlowEdge;
import com.callevex.web.workflow.core.model.WorkFlowNode;
import com.callevex.web.workflow.core.model.WorkFlowSchema;
import com.callevex.web.workflow.core.model.base.WorkFlowCell;
import com.callevex.web.workflow.core.model.config.ListenerInfo;
import com.callevex.web.workflow.core.model.enums.CellShape;
import com.callevex.web.workflow.core.model.enums.EventType;
import com.callevex.web.workflow.core.model.enums.ListenerType;
import com.callevex.web.workflow.core.model.enums.UserTaskType;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.builder.AbstractFlowNodeBuilder;
import org.camunda.bpm.model.bpmn.builder.ProcessBuilder;
import org.camunda.bpm.model.bpmn.builder.SequenceFlowBuilder;
import org.camunda.bpm.model.bpmn.builder.UserTaskBuilder;
import org.camunda.bpm.model.bpmn.instance.Association;
import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.CompletionCondition;
import org.camunda.bpm.model.bpmn.instance.EndEvent;
import org.camunda.bpm.model.bpmn.instance.ExclusiveGateway;
import org.camunda.bpm.model.bpmn.instance.FlowElement;
import org.camunda.bpm.model.bpmn.instance.FlowNode;
import org.camunda.bpm.model.bpmn.instance.InclusiveGateway;
import org.camunda.bpm.model.bpmn.instance.MultiInstanceLoopCharacteristics;
import org.camunda.bpm.model.bpmn.instance.ParallelGateway;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.StartEvent;
import org.camunda.bpm.model.bpmn.instance.Task;
import org.camunda.bpm.model.bpmn.instance.UserTask;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnEdge;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnShape;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaExecutionListener;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaProperties;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaProperty;
import org.camunda.bpm.model.bpmn.instance.dc.Bounds;
import org.camunda.bpm.model.bpmn.instance.di.Waypoint;
import org.camunda.bpm.model.xml.ModelInstance;

public class BpmnProcessBuilder {

    /**
     * The simple class name of StartEvent, used both as the generated start event's BPMN id and as
     * its nodeMap key; a schema node with the same id would replace that map entry.
     */
    private String startEventId;
    /**
     * Set only by buildModelInstance; appendStartEvent and fillEdgeWayPoint read it, so they
     * depend on a build having started.
     */
    private ModelInstance modelInstance;
    private ProcessBuilder processBuilder;
    private WorkFlowSchema flowSchema;
    /**
     * Schema id to created FlowNode, filled by appendStartEvent and createNode and read by
     * createEdge to resolve both ends of a flow.
     */
    private Map<String, FlowNode> nodeMap = new HashMap<>();

    public BpmnProcessBuilder(WorkFlowSchema flowSchema) {
        startEventId = StartEvent.class.getSimpleName();
        this.flowSchema = flowSchema;
    }

    /**
     * 构建Bpmn模型实例
     */
    public BpmnModelInstance buildModelInstance() {
        // Clears ids left from an earlier build on this instance, so edges cannot resolve to nodes
        // of a previous model.
        nodeMap.clear();
        flowSchema.validate();
        processBuilder = Bpmn.createExecutableProcess(flowSchema.getFlowCode()).name(flowSchema.getFlowName());
        modelInstance = processBuilder.getElement().getModelInstance();
        // The global listener on the process end event is added first, ahead of the configured
        // listeners and the config property.
        CamundaExecutionListener camundaExecutionListener = modelInstance.newInstance(CamundaExecutionListener.class);
        camundaExecutionListener.setCamundaEvent(EventType.END.getEvent());
        camundaExecutionListener.setCamundaClass(WorkFlowGlobalExecutionListener.class.getName());
        processBuilder.addExtensionElement(camundaExecutionListener);

        CamundaProperties schemaConfig = modelInstance.newInstance(CamundaProperties.class);
        CamundaProperty flowConfig = modelInstance.newInstance(CamundaProperty.class);
        flowConfig.setCamundaName(FlowConst.CONFIG);
        flowConfig.setCamundaValue(JSONUtil.toJsonStr(flowSchema.getConfig()));
        schemaConfig.addChildElement(flowConfig);
        // Only listeners whose type is a process event and not custom are attached; null types and
        // other events are skipped without error.
        CollUtil.forEach(flowSchema.getConfig().getListeners(), new CollUtil.Consumer<ListenerInfo>() {
            @Override
            public void accept(ListenerInfo listenerInfo, int index) {
                CamundaExecutionListener camundaExecutionListener = modelInstance.newInstance(CamundaExecutionListener.class);
                EventType eventType = listenerInfo.getType();
                if(eventType != null && eventType.isProcessEvent() && !eventType.isCustom()){
                    camundaExecutionListener.setCamundaEvent(listenerInfo.getType().getEvent());
                    camundaExecutionListener.setCamundaClass(listenerInfo.getJavaClass());
                    processBuilder.addExtensionElement(camundaExecutionListener);
                }
            }
        });

        // The config property is added after the listeners, so the process's extension elements
        // are ordered as global listener, filtered listeners, then properties.
        processBuilder.addExtensionElement(schemaConfig);
        appendStartEvent();
        // Nodes are created before any edge, because createEdge looks both ends up in nodeMap.
        flowSchema.getNodes().forEach(this::createNode);
        appendStartEdge();
        // Edges are created in ascending priority; for example priorities 2, 0, 1 are built as 0,
        // 1, 2, which also sets the order of each source node's outgoing flows.
        List<WorkFlowEdge> sortEdges = CollUtil.sort(flowSchema.getEdges(), Comparator.comparingInt(WorkFlowEdge::getPriorityLevel));
        sortEdges.forEach(this::createEdge);
        BpmnModelInstance bpmnModelInstance = processBuilder.done();
        // Throws if the finished model does not conform to the BPMN schema, so no invalid model is
        // returned.
        Bpmn.validateModel(bpmnModelInstance);
        return bpmnModelInstance;
    }

    /**
     * 添加开始节点
     */
    public void appendStartEvent(){
        StartEvent startEvent = modelInstance.newInstance(StartEvent.class);
        startEvent.setId(startEventId);
        // Stores the id of the user starting the process in the variable named by
        // FlowConst.FLOW_INITIATOR.
        startEvent.setCamundaInitiator(FlowConst.FLOW_INITIATOR);
        processBuilder.getElement().addChildElement(startEvent);
        BpmnShape startShape = processBuilder.createBpmnShape(startEvent);
        // Places a 40 by 40 shape 50 units left of the start task at the same y; a start task at
        // x=200 gives a shape spanning 150 to 190, leaving a 10 unit gap.
        startShape.getBounds().setX(flowSchema.getStartTask().getPosition().getX() - 50);
        startShape.getBounds().setY(flowSchema.getStartTask().getPosition().getY());
        startShape.getBounds().setWidth(40);
        startShape.getBounds().setHeight(40);
        nodeMap.put(startEventId, startEvent);
    }

    /**
     * 添加开始边
     */
    public void appendStartEdge(){
        // A generated edge from the start event to the schema's start task, sent through the same
        // createEdge path as schema edges.
        WorkFlowEdge startEdge = new WorkFlowEdge();
        startEdge.setId("Seq_" + startEventId);
        startEdge.setSourceId(startEventId);
        startEdge.setTargetId(flowSchema.getStartTask().getId());
        createEdge(startEdge);
    }

    /**
     * 创建节点
     *
     * @param node 节点数据
     */
    public void createNode(WorkFlowNode node) {
        FlowNode flowNode;
        // StartTask and UserTask both become a BPMN UserTask named by its label with its config
        // attached; note that handleNodeConfig branches on getType, not on the getShape used here.
        switch (node.getShape()) {
            case StartTask: {
                UserTask task = createElement(node, UserTask.class);
                task.setName(node.getConfig().getLabel());
                handleNodeConfig(node, task.builder());
                flowNode = task;
                break;
            }
            case UserTask: {
                UserTask task = createElement(node, UserTask.class);
                task.setName(node.getConfig().getLabel());
                handleNodeConfig(node, task.builder());
                flowNode = task;
                break;
            }
            case EndEvent: {
                flowNode = createElement(node, EndEvent.class);
                break;
            }
            case ParallelGateway: {
                flowNode = createElement(node, ParallelGateway.class);
                break;
            }
            case ExclusiveGateway: {
                flowNode = createElement(node, ExclusiveGateway.class);
                break;
            }
            case InclusiveGateway: {
                flowNode = createElement(node, InclusiveGateway.class);
                break;
            }
            // Any other shape becomes a plain Task with its label and no config property or
            // listeners.
            default: {
                Task task = createElement(node, Task.class);
                task.setName(node.getConfig().getLabel());
                flowNode = task;
                break;
            }
        }
        // Registers the node for edge lookup and gives it a diagram shape at the schema's position
        // and size.
        if (flowNode != null) {
            nodeMap.put(node.getId(), flowNode);
            BpmnShape shape = processBuilder.createBpmnShape(flowNode);
            shape.getBounds().setX(node.getPosition().getX());
            shape.getBounds().setY(node.getPosition().getY());
            shape.getBounds().setWidth(node.getSize().getWidth());
            shape.getBounds().setHeight(node.getSize().getHeight());
        }
    }

    public void createEdge(WorkFlowEdge edge) {
        // A source or target id that was never created gives null here, and createSequenceFlow
        // then throws a NullPointerException.
        FlowNode sourceNode = nodeMap.get(edge.getSourceId());
        FlowNode targetNode = nodeMap.get(edge.getTargetId());
        SequenceFlow sequenceFlow = createSequenceFlow(sourceNode, targetNode, edge);
        // The diagram edge must exist before fillEdgeWayPoint, which reads it back to find the two
        // end shapes.
        BpmnEdge bpmnEdge = processBuilder.createEdge(sequenceFlow);
        fillEdgeWayPoint(bpmnEdge);
        handleEdgeConfig(edge, sequenceFlow.builder());
    }

    /**
     * 创建流程节点
     */
    protected <T extends FlowElement> T createElement(WorkFlowCell cell, Class<T> elementClass) {
        // The schema cell's id becomes the BPMN id, and every element is added directly under the
        // process.
        T element = processBuilder.getElement().getModelInstance().newInstance(elementClass);
        element.setId(cell.getId());
        processBuilder.getElement().addChildElement(element);
        return element;
    }

    /**
     * 创建流程连线
     *
     * @param source  连线起始节点
     * @param target  连线目标节点
     * @param edge 边数据
     */
    protected SequenceFlow createSequenceFlow(FlowNode source, FlowNode target, WorkFlowEdge edge) {
        SequenceFlow sequenceFlow = createElement(edge, SequenceFlow.class);
        sequenceFlow.setName(edge.getFirstLabelText());
        // setSource and setTarget only set the flow's references, so the node's outgoing and
        // incoming lists are filled separately to keep both sides consistent.
        sequenceFlow.setSource(source);
        source.getOutgoing().add(sequenceFlow);
        sequenceFlow.setTarget(target);
        target.getIncoming().add(sequenceFlow);
        return sequenceFlow;
    }

    /**
     * 连接线端点
     */
    private void fillEdgeWayPoint(BpmnEdge edge) {

        // Association ends are cast to FlowNode; any other element type throws a RuntimeException.
        BaseElement element = edge.getBpmnElement();
        FlowNode source;
        FlowNode target;
        if (element instanceof SequenceFlow) {
            SequenceFlow sequenceFlow = (SequenceFlow) element;
            source = sequenceFlow.getSource();
            target = sequenceFlow.getTarget();
        } else if (element instanceof Association) {
            Association association = (Association) element;
            source = (FlowNode) association.getSource();
            target = (FlowNode) association.getTarget();
        } else {
            throw new RuntimeException("Bpmn element type not supported");
        }
        edge.getWaypoints().clear();
        // Each lookup scans every BpmnShape in the model; if either end has no shape, the edge is
        // left with no waypoints.
        BpmnShape sourceShape = CollUtil.findOne(modelInstance.getModelElementsByType(BpmnShape.class), bpmnShape -> bpmnShape.getBpmnElement().equals(source));
        BpmnShape targetShape = CollUtil.findOne(modelInstance.getModelElementsByType(BpmnShape.class), bpmnShape -> bpmnShape.getBpmnElement().equals(target));
        if (sourceShape == null || targetShape == null) {
            return;
        }
        Bounds sourceBounds = sourceShape.getBounds();
        Bounds targetBounds = targetShape.getBounds();
        // 起点取源节点底边中点，终点取目标节点顶边中点
        Waypoint oneWp = modelInstance.newInstance(Waypoint.class);
        Waypoint twoWp = modelInstance.newInstance(Waypoint.class);
        // A single straight segment from the source's bottom centre to the target's top centre:
        // source x=100, y=50, width 80, height 40 gives (140, 90); target x=120, y=200, width 60
        // gives (150, 200).
        double x1 = sourceBounds.getX() + sourceBounds.getWidth() / 2.0;
        double y1 = sourceBounds.getY() + sourceBounds.getHeight();
        double x2 = targetBounds.getX() + targetBounds.getWidth() / 2.0;
        double y2 = targetBounds.getY();
        oneWp.setX(x1);
        oneWp.setY(y1);
        edge.addChildElement(oneWp);
        twoWp.setX(x2);
        twoWp.setY(y2);
        edge.addChildElement(twoWp);
    }

    /**
     * 处理节点配置
     */
    protected void handleNodeConfig(WorkFlowNode node, AbstractFlowNodeBuilder builder) {
        // Every user or start task stores its whole node config as JSON under FlowConst.CONFIG.
        CamundaProperties nodeCamundaProperties = builder.getElement().getModelInstance().newInstance(CamundaProperties.class);
        CamundaProperty camundaProperty = builder.getElement().getModelInstance().newInstance(CamundaProperty.class);
        camundaProperty.setCamundaName(FlowConst.CONFIG);
        camundaProperty.setCamundaValue(JSONUtil.toJsonStr(node.getConfig()));
        nodeCamundaProperties.addChildElement(camundaProperty);
        builder.addExtensionElement(nodeCamundaProperties);
        // Only a UserTask of type ARTIFICIAL becomes multi-instance, with one task instance per
        // element of its assignee collection.
        if (node.getType() == CellShape.UserTask && node.getConfig().getUserTaskType() == UserTaskType.ARTIFICIAL) {
            UserTask userTask = (UserTask)builder.getElement();
            MultiInstanceLoopCharacteristics loopCharacteristics = builder.getElement().getModelInstance().newInstance(MultiInstanceLoopCharacteristics.class);
            // The collection variable is FlowConst.ASSIGNEE_PREFIX followed by the node id, so
            // each task reads its own list; each instance binds one element to FlowConst.ASSIGNEE,
            // which the assignee expression uses.
            loopCharacteristics.setCamundaCollection(FlowConst.ASSIGNEE_PREFIX + node.getId());
            loopCharacteristics.setCamundaElementVariable(FlowConst.ASSIGNEE);
            userTask.setCamundaAssignee(FlowConst.ASSIGNEE_SPEL);
            CompletionCondition completionCondition = builder.getElement().getModelInstance().newInstance(CompletionCondition.class);
            // With three assignees, SEQUENTIAL runs them one after another and finishes when all 3
            // have completed, ORSIGN runs them in parallel and finishes at the first completion,
            // and COUNTERSIGN runs them in parallel and waits for all 3. Any other value matches
            // no case, leaving the sequential flag and the condition text unset, and a null value
            // throws a NullPointerException.
            switch (node.getConfig().getMulitApproveType()){
                case SEQUENTIAL: {
                    loopCharacteristics.setSequential(true);
                    completionCondition.setTextContent("${nrOfCompletedInstances == nrOfInstances}");
                    break;
                }
                case ORSIGN: {
                    loopCharacteristics.setSequential(false);
                    completionCondition.setTextContent("${nrOfCompletedInstances == 1}");
                    break;
                }
                case COUNTERSIGN: {
                    loopCharacteristics.setSequential(false);
                    completionCondition.setTextContent("${nrOfCompletedInstances == nrOfInstances}");
                    break;
                }
            }
            loopCharacteristics.setCompletionCondition(completionCondition);
            userTask.setLoopCharacteristics(loopCharacteristics);
        }
        // Listeners with a blank class or a non-task event are skipped; EXECUTION types become
        // execution listeners, NODE types become task listeners, and any other listener type is
        // ignored.
        if (node.getType() == CellShape.UserTask || node.getType() == CellShape.StartTask) {
            UserTaskBuilder userTaskBuilder = (UserTaskBuilder) builder;
            CollUtil.forEach(node.getConfig().getListeners(), (listenerInfo, index) -> {
                EventType eventType = listenerInfo.getType();
                if (eventType != null && eventType.isTaskEvent() && StrUtil.isNotBlank(listenerInfo.getJavaClass())) {
                    if (eventType.getListenerType() == ListenerType.EXECUTION) {
                        userTaskBuilder.camundaExecutionListenerClass(eventType.getEvent(), listenerInfo.getJavaClass());
                    } else if (eventType.getListenerType() == ListenerType.NODE) {
                        userTaskBuilder.camundaTaskListenerClass(eventType.getEvent(), listenerInfo.getJavaClass());
                    }
                }
            });
        }
    }

    /**
     * 处理连线配置
     *
     * @param edge    边配置
     */
    protected void handleEdgeConfig(WorkFlowEdge edge, SequenceFlowBuilder builder) {
        // Each sequence flow stores its edge config as JSON under FlowConst.CONFIG, alongside any
        // listeners added below.
        CamundaProperties sequenceFlowCamundaProperties = builder.getElement().getModelInstance().newInstance(CamundaProperties.class);
        CamundaProperty config = builder.getElement().getModelInstance().newInstance(CamundaProperty.class);
        config.setCamundaName(FlowConst.CONFIG);
        config.setCamundaValue(JSONUtil.toJsonStr(edge.getConfig()));
        sequenceFlowCamundaProperties.addChildElement(config);
        builder.addExtensionElement(sequenceFlowCamundaProperties);
        // Only sequence events of listener type EXECUTION with a non-blank class are attached, as
        // execution listeners; all other entries are dropped.
        CollUtil.forEach(edge.getConfig().getListeners(), (listenerInfo, index) -> {
            EventType eventType = listenerInfo.getType();
            if (eventType != null && eventType.isSequenceEvent() && StrUtil.isNotBlank(listenerInfo.getJavaClass())) {
                if (eventType.getListenerType() == ListenerType.EXECUTION) {
                    CamundaExecutionListener camundaExecutionListener = builder.getElement().getModelInstance().newInstance(CamundaExecutionListener.class);
                    camundaExecutionListener.setCamundaEvent(eventType.getEvent());
                    camundaExecutionListener.setCamundaClass(listenerInfo.getJavaClass());
                    builder.addExtensionElement(camundaExecutionListener);
                }
            }
        });
    }

}
