/*
 * Turns a ProcessSchema (nodes, edges and config) into an executable Camunda BPMN model instance
 * with diagram shapes. buildModelInstance resets the node map and validates the schema. It then
 * creates the process with global start and end listeners, listeners from the schema config, and a
 * property that holds the whole schema as JSON. Next it adds a fixed start event, every schema
 * node, a start-event-to-start-task flow, and finally the schema edges sorted by priority. Nodes
 * must exist before edges, because createEdge finds both ends in nodeMap by id. modelInstance,
 * processBuilder and nodeMap are fields set up by buildModelInstance, so the public append and
 * create methods only work during or after that call.
 */
package com.callevex.web.process.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.listener.GlobalProcessListener;
import com.callevex.web.process.schema.ProcessEdge;
import com.callevex.web.process.schema.ProcessNode;
import com.callevex.web.process.schema.ProcessSchema;
import com.callevex.web.process.schema.base.ProcessElement;
import com.callevex.web.process.schema.config.ListenerInfo;
import com.callevex.web.process.schema.enums.EventType;
import com.callevex.web.process.schema.enums.ListenerType;
import com.callevex.web.process.schema.enums.UserTaskType;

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
import org.camunda.bpm.model.bpmn.instance.ConditionExpression;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each buildModelInstance call rebuilds the three fields below, so one instance can build its
 * schema more than once.
 */
public class BpmnProcessBuilder {
    private static final Logger log = LoggerFactory.getLogger(BpmnProcessBuilder.class);

    /**
     * Null until buildModelInstance runs; appendStartEvent and fillEdgeWayPoint dereference it, so
     * they fail if called earlier.
     */
    private ModelInstance modelInstance;
    private ProcessBuilder processBuilder;
    private ProcessSchema schema;
    /**
     * Maps schema node id to the created FlowNode, plus the start event under START_EVENT_NODE_ID;
     * createEdge resolves both ends of every flow here.
     */
    private Map<String, FlowNode> nodeMap = new HashMap<>();

    public BpmnProcessBuilder(ProcessSchema schema) {
        this.schema = schema;
    }

    public BpmnModelInstance buildModelInstance() {
        // Cleared first so a repeated build cannot link edges to elements left over from the
        // previous model.
        nodeMap.clear();
        // Validation runs before any element is created, so an invalid schema leaves no partly
        // built model.
        schema.validate();
        this.processBuilder = Bpmn.createExecutableProcess(schema.getProcessCode())
                .name(schema.getProcessName());
        // Taken from the process element so every later newInstance call creates elements inside
        // this same model.
        this.modelInstance = processBuilder.getElement().getModelInstance();

        // 全局流程启动监听
        CamundaExecutionListener globalProcessStartListener = modelInstance.newInstance(CamundaExecutionListener.class);
        // GlobalProcessListener is registered for both the process start and end events, ahead of
        // any listeners from the schema config.
        globalProcessStartListener.setCamundaEvent(EventType.START.getEvent());
        globalProcessStartListener.setCamundaClass(GlobalProcessListener.class.getName());
        processBuilder.addExtensionElement(globalProcessStartListener);
        // 全局流程结束监听
        CamundaExecutionListener globalProcessEndListener = modelInstance.newInstance(CamundaExecutionListener.class);
        globalProcessEndListener.setCamundaEvent(EventType.END.getEvent());
        globalProcessEndListener.setCamundaClass(GlobalProcessListener.class.getName());
        processBuilder.addExtensionElement(globalProcessEndListener);

        // The properties container is filled here but attached only after the configured
        // listeners, so it follows them among the extension elements.
        CamundaProperties camundaProperties = modelInstance.newInstance(CamundaProperties.class);
        CamundaProperty processSchemaProperty = modelInstance.newInstance(CamundaProperty.class);
        processSchemaProperty.setCamundaName(ProcessConst.PROCESS_SCHEMA);
        // The whole schema is stored as JSON on the process definition, so it stays available with
        // the deployed model.
        processSchemaProperty.setCamundaValue(JSONUtil.toJsonStr(schema));
        camundaProperties.addChildElement(processSchemaProperty);

        CollUtil.forEach(schema.getConfig().getListeners(), new CollUtil.Consumer<ListenerInfo>() {
            @Override
            public void accept(ListenerInfo listener, int index) {
                CamundaExecutionListener camundaExecutionListener = modelInstance.newInstance(CamundaExecutionListener.class);
                EventType eventType = listener.getType();
                // Only non-custom, process-level event types become listeners; any other entry is
                // dropped silently, and the listener object made for it is never attached.
                if (eventType != null && eventType.isProcessEvent() && !eventType.isCustom()) {
                    camundaExecutionListener.setCamundaEvent(listener.getType().getEvent());
                    camundaExecutionListener.setCamundaClass(listener.getJavaClass());
                    processBuilder.addExtensionElement(camundaExecutionListener);
                }
            }
        });
        processBuilder.addExtensionElement(camundaProperties);

        // 开始事件
        this.appendStartEvent();

        // 节点先创建
        schema.getNodes().forEach(this::createNode);
        // 开始事件到首节点连线
        appendStartEdge();
        // 连线按优先级排序后创建
        List<ProcessEdge> sortedEdges = CollUtil.sort(this.schema.getEdges(), Comparator.comparingInt(ProcessEdge::getPriorityLevel));
        // Lower priority levels are created first, so they come first in each source node's
        // outgoing list. An exclusive gateway takes the first outgoing flow whose condition holds,
        // in that order.
        sortedEdges.forEach(this::createEdge);

        // done() returns the finished model. validateModel then throws if it breaks the BPMN
        // schema, so the error surfaces here rather than at deployment.
        BpmnModelInstance bpmnModelInstance = processBuilder.done();
        Bpmn.validateModel(bpmnModelInstance);
        return bpmnModelInstance;
    }

    /**
     * The start event uses a fixed id so appendStartEdge can find it, and camunda:initiator stores
     * the starting user's id in VAR_INITIATOR.
     */
    public void appendStartEvent() {
        StartEvent startEvent = modelInstance.newInstance(StartEvent.class);
        startEvent.setId(ProcessConst.START_EVENT_NODE_ID); // 固定开始事件id
        startEvent.setName("开始事件");
        startEvent.setCamundaInitiator(ProcessConst.VAR_INITIATOR);

        processBuilder.getElement().addChildElement(startEvent);

        BpmnShape bpmnShape = processBuilder.createBpmnShape(startEvent);
        // The event sits 100 units above the start task at the same X. For example, a start task
        // at (200, 300) puts the 40x40 start event shape at (200, 200).
        bpmnShape.getBounds().setX(schema.getStartTask().getPosition().getX().longValue());
        bpmnShape.getBounds().setY(schema.getStartTask().getPosition().getY() - 100L);
        bpmnShape.getBounds().setWidth(40);
        bpmnShape.getBounds().setHeight(40);

        // Registered in nodeMap so that createEdge can resolve it as the source of the start flow.
        nodeMap.put(startEvent.getId(), startEvent);
    }

    public void appendStartEdge() {
        // Builds an edge that is not in schema.getEdges() and links the start event to the start
        // task. It must run after createNode has registered the start task.
        ProcessEdge startEdge = new ProcessEdge();
        startEdge.setId(ProcessConst.START_EVENT_EDGE_ID);
        startEdge.setSourceId(ProcessConst.START_EVENT_NODE_ID);
        startEdge.setTargetId(schema.getStartTask().getId());

        this.createEdge(startEdge);
    }

    public void createNode(ProcessNode node) {
        FlowNode element = null;
        // StartTask and UserTask shapes both become UserTask elements named by their label. End
        // events and gateways get no name. Any other shape becomes a plain Task with a name only,
        // with no listener or multi-instance config.
        switch (node.getShape()) {
            case StartTask:
                // 起始节点
                UserTask startTaskElement = createElement(node, UserTask.class);
                startTaskElement.setName(node.getConfig().getLabel());
                // builder() wraps the element that already exists, so handleProcessNodeConfig
                // changes this element rather than creating a new one.
                handleProcessNodeConfig(node, startTaskElement.builder());
                element = startTaskElement;
                break;
            case UserTask:
                UserTask userTaskElement = createElement(node, UserTask.class);
                userTaskElement.setName(node.getConfig().getLabel());
                handleProcessNodeConfig(node, userTaskElement.builder());
                element = userTaskElement;
                break;
            case EndEvent:
                EndEvent endEventElement = createElement(node, EndEvent.class);
                handleProcessNodeConfig(node, endEventElement.builder());
                element = endEventElement;
                break;
            case ParallelGateway:
                ParallelGateway parallelGatewayElement = createElement(node, ParallelGateway.class);
                handleProcessNodeConfig(node, parallelGatewayElement.builder());
                element = parallelGatewayElement;
                break;
            case ExclusiveGateway:
                ExclusiveGateway exclusiveGatewayElement = createElement(node, ExclusiveGateway.class);
                handleProcessNodeConfig(node, exclusiveGatewayElement.builder());
                element = exclusiveGatewayElement;
                break;
            case InclusiveGateway:
                InclusiveGateway inclusiveGatewayElement = createElement(node, InclusiveGateway.class);
                handleProcessNodeConfig(node, inclusiveGatewayElement.builder());
                element = inclusiveGatewayElement;
                break;
            default:
                Task taskElement = createElement(node, Task.class);
                taskElement.setName(node.getConfig().getLabel());
                element = taskElement;
        }

        // The node is recorded for edge lookup and given a diagram shape from the schema's
        // position and size. longValue truncates fractions, so an X of 120.7 becomes 120.
        if (element != null) {
            nodeMap.put(node.getId(), element);

            // 节点 Bounds
            BpmnShape bpmnShape = processBuilder.createBpmnShape(element);
            bpmnShape.getBounds().setX(node.getPosition().getX().longValue());
            bpmnShape.getBounds().setY(node.getPosition().getY().longValue());
            bpmnShape.getBounds().setWidth(node.getSize().getWidth().longValue());
            bpmnShape.getBounds().setHeight(node.getSize().getHeight().longValue());
        }
    }

    public void createEdge(ProcessEdge edge) {
        // Both ids must already be in nodeMap. A missing id yields null, and createSequenceFlow
        // then throws a NullPointerException when it reads that node's incoming or outgoing list.
        FlowNode source = nodeMap.get(edge.getSourceId());
        FlowNode target = nodeMap.get(edge.getTargetId());
        SequenceFlow sequenceFlow = createSequenceFlow(source, target, edge);
        // Adds the diagram edge for the new flow; conditions and listeners are applied to the flow
        // afterwards.
        processBuilder.createEdge(sequenceFlow);
        handleEdgeConfig(edge, sequenceFlow.builder());
    }

    protected <T extends FlowElement> T createElement(ProcessElement flowCell, Class<T> elementClass) {
        // Creates the element in the process's model, gives it the schema element's id, and
        // appends it as a direct child of the process.
        T element = processBuilder.getElement().getModelInstance().newInstance(elementClass);
        element.setId(flowCell.getId());
        processBuilder.getElement().addChildElement(element);
        return element;
    }

    protected SequenceFlow createSequenceFlow(FlowNode source, FlowNode target, ProcessEdge edge) {
        SequenceFlow sequenceFlow = createElement(edge, SequenceFlow.class);
        sequenceFlow.setName(edge.getConfig().getLabel());
        // The source and target references and each node's outgoing and incoming lists are set
        // together, so both views of the connection agree.
        sequenceFlow.setSource(source);
        source.getOutgoing().add(sequenceFlow);
        sequenceFlow.setTarget(target);
        target.getIncoming().add(sequenceFlow);

        return sequenceFlow;
    }

    /**
     * 给连线添加路由点
     */
    private void fillEdgeWayPoint(BpmnEdge edge) {
        // The two ends come from the sequence flow or the association. Association ends are cast
        // to FlowNode, and any other element type throws.
        FlowNode edgeSource, edgeTarget;
        BaseElement bpmnElement = edge.getBpmnElement();
        if (bpmnElement instanceof SequenceFlow) {
            SequenceFlow sequenceFlow = (SequenceFlow) bpmnElement;
            edgeSource = sequenceFlow.getSource();
            edgeTarget = sequenceFlow.getTarget();
        } else if (bpmnElement instanceof Association) {
            Association association = (Association) bpmnElement;
            edgeSource = (FlowNode) association.getSource();
            edgeTarget = (FlowNode) association.getTarget();
        } else {
            throw new RuntimeException("Bpmn element type not supported");
        }

        // Old waypoints are removed first. If either end has no shape, the edge is left with no
        // waypoints at all.
        edge.getWaypoints().clear();
        // Shapes are found by a linear scan over all BpmnShapes, matching on the element each
        // shape refers to.
        BpmnShape source = CollUtil.findOne(modelInstance.getModelElementsByType(BpmnShape.class), shape -> shape.getBpmnElement().equals(edgeSource));
        BpmnShape target = CollUtil.findOne(modelInstance.getModelElementsByType(BpmnShape.class), shape -> shape.getBpmnElement().equals(edgeTarget));
        if (source != null && target != null) {
            Bounds sourceBounds = source.getBounds();
            Bounds targetBounds = target.getBounds();

            double sourceWidth = sourceBounds.getWidth();
            double sourceHeight = sourceBounds.getHeight();
            double targetHeight = targetBounds.getHeight();
            double targetWidth = targetBounds.getWidth();

            Waypoint wSource = modelInstance.newInstance(Waypoint.class);
            Waypoint wTarget = modelInstance.newInstance(Waypoint.class);

            // The line runs from the bottom centre of the source to the top centre of the target.
            // For example, a source at x=100, y=50, w=100, h=80 gives (150, 130), and a target at
            // x=120, y=200, w=60 gives (150, 200).
            double sourceX = sourceBounds.getX() + sourceWidth / 2;
            double sourceY = sourceBounds.getY() + sourceHeight;

            double targetX = targetBounds.getX() + targetWidth / 2;
            double targetY = targetBounds.getY();

            wSource.setX(sourceX);
            wSource.setY(sourceY);
            edge.addChildElement(wSource);

            wTarget.setX(targetX);
            wTarget.setY(targetY);
            edge.addChildElement(wTarget);
        }
    }



    /**
     * 构造节点Bpmn元素
     */
    protected void handleProcessNodeConfig(ProcessNode node, AbstractFlowNodeBuilder builder) {
        // An ARTIFICIAL user task becomes multi-instance. One instance is created per entry of the
        // per-node assignee collection variable, and each instance's assignee is read from the
        // ASSIGNEE element variable.
        if (node.getType().isUserTask() && node.getConfig().getUserTaskType() == UserTaskType.ARTIFICIAL) {
            // 多人审批：多实例任务
            UserTask userTask = (UserTask) builder.getElement();
            MultiInstanceLoopCharacteristics multiInstanceLoopCharacteristics = builder.getElement().getModelInstance().newInstance(MultiInstanceLoopCharacteristics.class);
            multiInstanceLoopCharacteristics.setCamundaCollection(ProcessConst.FMT_TaskAssigneesVar(node.getId()));
            multiInstanceLoopCharacteristics.setCamundaElementVariable(ProcessConst.ASSIGNEE);
            userTask.setCamundaAssignee(ProcessConst.SPEL_ASSIGNEE);

            CompletionCondition completionCondition = builder.getElement().getModelInstance().newInstance(CompletionCondition.class);
            // Sequential runs one instance at a time until all are done. ORSIGN runs them in
            // parallel and finishes at the first completion; with 3 assignees it ends once
            // nrOfCompletedInstances is 1, and the remaining instances are cancelled. COUNTERSIGN
            // runs them in parallel and needs every instance to complete.
            switch (node.getConfig().getMulitApproveType()) {
                case SEQUENTIAL:
                    // 顺序签
                    multiInstanceLoopCharacteristics.setSequential(true);
                    completionCondition.setTextContent("${nrOfCompletedInstances == nrOfInstances}");
                    break;
                case ORSIGN:
                    // 或签
                    multiInstanceLoopCharacteristics.setSequential(false);
                    completionCondition.setTextContent("${nrOfCompletedInstances == 1}");
                    break;
                case COUNTERSIGN:
                    // 会签
                    multiInstanceLoopCharacteristics.setSequential(false);
                    completionCondition.setTextContent("${nrOfCompletedInstances == nrOfInstances}");
                    break;
                default:
                    break;
            }
            multiInstanceLoopCharacteristics.setCompletionCondition(completionCondition);
            userTask.setLoopCharacteristics(multiInstanceLoopCharacteristics);
        }


        // The cast relies on createNode passing a UserTask builder for user task nodes. Entries
        // with a null or non-task event type, or with a blank class, are skipped.
        if (node.isUserTask()) {
            UserTaskBuilder userTaskBuilder = ((UserTaskBuilder) builder);
            CollUtil.forEach(node.getConfig().getListeners(), (listenerInfo, index) -> {
                EventType eventType = listenerInfo.getType();
                if (eventType == null || !eventType.isTaskEvent() || StrUtil.isBlank(listenerInfo.getJavaClass())) {
                    return;
                }
                // EXECUTION types become execution listeners and NODE types become task listeners;
                // any other listener type is ignored without a log entry.
                if (eventType.getListenerType() == ListenerType.EXECUTION) {
                    userTaskBuilder.camundaExecutionListenerClass(eventType.getEvent(), listenerInfo.getJavaClass());
                } else if (eventType.getListenerType() == ListenerType.NODE) {
                    userTaskBuilder.camundaTaskListenerClass(eventType.getEvent(), listenerInfo.getJavaClass());
                }
            });
        } else {
            // Non-user-task nodes accept only execution listeners; other types are logged at info
            // level and dropped.
            CollUtil.forEach(node.getConfig().getListeners(), (listenerInfo, index) -> {
                EventType eventType = listenerInfo.getType();
                if (eventType == null || !eventType.isTaskEvent() || StrUtil.isBlank(listenerInfo.getJavaClass())) {
                    return;
                }
                if (eventType.getListenerType() == ListenerType.EXECUTION) { // 非任务类型节点仅支持执行监听
                    builder.camundaExecutionListenerClass(eventType.getEvent(), listenerInfo.getJavaClass());
                } else {
                    log.info("节点{}不支持监听器类型:{}", node.getType(), eventType.getListenerType());
                }
            });
        }
    }

    /**
     * 构造路由Bpmn元素
     */
    protected void handleEdgeConfig(ProcessEdge edge, SequenceFlowBuilder builder) {
        // The ends are looked up in the schema, not in nodeMap. A condition is set only when both
        // nodes are found and the source is a gateway, so conditions on edges leaving other nodes
        // are ignored.
        ProcessNode sourceNode = schema.getNode(edge.getSourceId());
        ProcessNode targetNode = schema.getNode(edge.getTargetId());

        // 处理路由的条件表达式
        if (ObjectUtil.isAllNotEmpty(sourceNode, targetNode) && sourceNode.isGateway()) {
            String expressionStr = edge.getConditionExpression();
            if (StrUtil.isNotBlank(expressionStr)) {
                ConditionExpression expression = builder.getElement().getModelInstance().newInstance(ConditionExpression.class);
                expression.setTextContent(expressionStr);
                builder.getElement().setConditionExpression(expression);
            }
        }

        // 监听配置
        CollUtil.forEach(edge.getConfig().getListeners(), (listenerInfo, index) -> {
            EventType eventType = listenerInfo.getType();
            if (eventType == null || !eventType.isSequenceEvent() || StrUtil.isBlank(listenerInfo.getJavaClass())) {
                return;
            }
            if (eventType.getListenerType() == ListenerType.EXECUTION) {
                CamundaExecutionListener executionListener = builder.getElement().getModelInstance().newInstance(CamundaExecutionListener.class);
                executionListener.setCamundaEvent(eventType.getEvent());
                executionListener.setCamundaClass(listenerInfo.getJavaClass());
                builder.addExtensionElement(executionListener);
            }
        });
    }



}
