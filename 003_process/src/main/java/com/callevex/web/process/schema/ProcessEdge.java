/*
 * Models one connection between two process nodes. The source and target connectors hold the node
 * ids, vertices and labels carry drawing data as raw JSON, and an EdgeConfig holds priority, run
 * type and condition settings. hasCondition decides whether the configured condition has any
 * content for its type. getConditionExpression turns the config into an expression string: it
 * either builds one from field condition groups or returns a per-edge expression formatted from
 * the edge id. ProcessSchema.fillSchema copies a gateway's run type onto the edges leaving it, and
 * getConditionExpression checks that run type first.
 */
package com.callevex.web.process.schema;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONPath;
import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.schema.base.Connector;
import com.callevex.web.process.schema.base.ProcessElement;
import com.callevex.web.process.schema.config.ConditionInfo;
import com.callevex.web.process.schema.config.EdgeConfig;
import com.callevex.web.process.schema.enums.EdgeConditionType;
import com.callevex.web.process.schema.enums.GateWayRunType;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程连线
 */
public class ProcessEdge extends ProcessElement {

    //开始节点
    private Connector source;
    //结束节点
    private Connector target;

    private List<JSONObject> vertices = new ArrayList<>();

    private List<JSONObject> labels = new ArrayList<>();

    private EdgeConfig config = new EdgeConfig();

    /**
     * The node id lives in the connector's cell. With no connector set, this returns null instead
     * of throwing.
     */
    public String getSourceId() {
        return source == null ? null : source.getCell();
    }

    public String getTargetId() {
        return target == null ? null : target.getCell();
    }

    /**
     * The connector is created on first use, so an id can be set on an edge built without one.
     */
    public void setSourceId(String sourceId) {
        if (this.source == null) {
            this.source = new Connector();
        }
        this.getSource().setCell(sourceId);
    }

    /**
     * A missing config and an unset priority both read as 0.
     */
    public Integer getPriorityLevel() {
        if (this.config == null || this.config.getPriorityLevel() == null) {
            return 0;
        }
        return this.config.getPriorityLevel();
    }

    public void setTargetId(String targetId) {
        if (this.target == null) {
            this.target = new Connector();
        }
        this.getTarget().setCell(targetId);
    }

    /**
     * Only the first label is read, at the path attrs.label.text. The result is null when there
     * are no labels or nothing is at that path; any other value is returned through toString.
     */
    public String getFirstLabelText() {
        if (this.labels == null || this.labels.isEmpty()) {
            return null;
        }
        JSONObject label = labels.get(0);
        Object text = JSONPath.eval(label, "$.attrs.label.text");
        return text == null ? null : text.toString();
    }

    /**
     * 判断连线是否有有配置表达式
     *
     * @return 是否有配置表达式
     */
    public boolean hasCondition() {
        // A type whose body is empty counts as no condition: for example, SQL with a blank
        // sqlCondition returns false. A non-null type that none of the checks below match returns
        // true.
        if (config == null || config.getConditionInfo() == null) {
            return false;
        }
        ConditionInfo conditionInfo = config.getConditionInfo();
        if (conditionInfo.getConditionType() == null) {
            return false;
        }
        if (conditionInfo.getConditionType() == EdgeConditionType.SQL
                && StrUtil.isBlank(conditionInfo.getSqlCondition())) {
            return false;
        }
        if (conditionInfo.getConditionType() == EdgeConditionType.JAVA
                && StrUtil.isBlank(conditionInfo.getJavaCondition())) {
            return false;
        }
        if (conditionInfo.getConditionType() == EdgeConditionType.FIELD
                && CollUtil.isEmpty(conditionInfo.getFieldConditionGroups())) {
            return false;
        }
        return true;
    }

    /**
     * 获取连线的条件表达式
     *
     * @return 条件表达式
     */
    public String getConditionExpression() {
        // This check comes before hasCondition, so an edge under a CHOOSE gateway gets the
        // id-based expression even when no condition is configured.
        if (GateWayRunType.CHOOSE == getConfig().getRunType()) {
            return ProcessConst.FMT_EdgeExpression(this.getId());
        }
        if (!hasCondition()) {
            return ProcessConst.EMPTY_CONDITION_EXPRESSION;
        }
        String condExpStr;
        switch (config.getConditionInfo().getConditionType()) {
            case FIELD:
                // Within a group, non-empty field conditions are joined with && and wrapped in
                // parentheses, and the groups are joined with ||. For example, groups [[a,b],[c]]
                // give "${(a&&b)||(c)}". A group whose conditions are all empty is dropped, and if
                // every group is dropped the empty-condition constant is returned.
                List<String> groupExps = new ArrayList<>();
                CollUtil.forEach(getConfig().getConditionInfo().getFieldConditionGroups(), (fieldConditionGroup, index) -> {
                    List<String> fieldExps = new ArrayList<>();
                    CollUtil.forEach(fieldConditionGroup, (fieldCondition, index2) -> {
                        if(!fieldCondition.isEmpty()) {
                            fieldExps.add(fieldCondition.getExpression());
                        }
                    });
                    if (!fieldExps.isEmpty()) {
                        groupExps.add("(" + StrUtil.join("&&", fieldExps) + ")");
                    }
                });
                condExpStr = groupExps.isEmpty() ? ProcessConst.EMPTY_CONDITION_EXPRESSION : "${" + StrUtil.join("||", groupExps) + "}";
                break;
            case SQL:
            case JAVA:
                // The SQL or Java text is not put into the expression: these edges get the same
                // edge-id expression as CHOOSE edges.
                condExpStr = ProcessConst.FMT_EdgeExpression(this.getId());
                break;
            default:
                condExpStr = ProcessConst.EMPTY_CONDITION_EXPRESSION;
                break;
        }
        return condExpStr;
    }

    public Connector getSource() {
        return this.source;
    }

    public Connector getTarget() {
        return this.target;
    }

    public List<JSONObject> getVertices() {
        return this.vertices;
    }

    public List<JSONObject> getLabels() {
        return this.labels;
    }

    public EdgeConfig getConfig() {
        return this.config;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public ProcessEdge setSource(Connector source) {
        this.source = source;
        return this;
    }

    public ProcessEdge setTarget(Connector target) {
        this.target = target;
        return this;
    }

    /**
     * The given list is stored as is and may be null; getFirstLabelText allows for a null labels
     * list.
     */
    public ProcessEdge setVertices(List<JSONObject> vertices) {
        this.vertices = vertices;
        return this;
    }

    public ProcessEdge setLabels(List<JSONObject> labels) {
        this.labels = labels;
        return this;
    }

    public ProcessEdge setConfig(EdgeConfig config) {
        this.config = config;
        return this;
    }
}
