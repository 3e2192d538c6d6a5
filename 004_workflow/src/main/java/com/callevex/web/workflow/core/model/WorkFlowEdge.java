/*
 * Models one connection on the flow canvas. It holds source and target connectors, bend points and
 * label objects as raw JSON, and an EdgeConfig that both fastjson2 and Jackson read and write
 * under the "data" key. The id helpers let callers such as the schema's edge lookups work with
 * plain cell ids and ignore connectors. Getters return the stored lists and config themselves, so
 * changes made through them alter this edge.
 */
package com.callevex.web.workflow.core.model;

import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONPath;
import com.alibaba.fastjson2.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.callevex.web.process.schema.base.Connector;
import com.callevex.web.workflow.core.model.base.WorkFlowCell;
import com.callevex.web.workflow.core.model.config.EdgeConfig;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowEdge extends WorkFlowCell {
    private Connector source;

    private Connector target;

    private List<JSONObject> vertices = new ArrayList<>();

    private List<JSONObject> labels = new ArrayList<>();

    @JSONField(name = "data")
    @JsonProperty("data")
    private EdgeConfig config = new EdgeConfig();

    /**
     * Returns null when no source connector exists, so an edge that has not been connected yet
     * reads as having no source.
     */
    public String getSourceId() {
        return source == null ? null : source.getCell();
    }

    public String getTargetId() {
        return target == null ? null : target.getCell();
    }

    /**
     * The connector is created on first use, so this works before any setSource call. A later
     * setSource replaces the whole connector along with this id.
     */
    public void setSourceId(String sourceId) {
        if (source == null)
            source = new Connector();
        getSource().setCell(sourceId);
    }

    /**
     * Falls back to 0 when the config or its level is null. For example, an edge whose data omits
     * a priority ranks the same as one set to 0.
     */
    public Integer getPriorityLevel() {
        if (config != null && config.getPriorityLevel() != null) {
            return config.getPriorityLevel();
        }
        return 0;
    }

    public void setTargetId(String targetId) {
        if (target == null)
            target = new Connector();
        getTarget().setCell(targetId);
    }

    /**
     * Only the first label is read. A label like {"attrs":{"label":{"text":"Approve"}}} yields
     * "Approve", and a label without that path yields null.
     */
    public String getFirstLabelText() {
        if (labels != null && labels.size() > 0) {
            JSONObject label = labels.get(0);
            Object text = JSONPath.eval(label, "$.attrs.label.text");
            return text == null ? null : text.toString();
        }
        return null;
    }

    public Connector getSource() {
        return source;
    }

    public Connector getTarget() {
        return target;
    }

    public List<JSONObject> getVertices() {
        return vertices;
    }

    public List<JSONObject> getLabels() {
        return labels;
    }

    public EdgeConfig getConfig() {
        return config;
    }

    public WorkFlowEdge setSource(Connector source) {
        this.source = source;
        return this;
    }

    public WorkFlowEdge setTarget(Connector target) {
        this.target = target;
        return this;
    }

    public WorkFlowEdge setVertices(List<JSONObject> vertices) {
        this.vertices = vertices;
        return this;
    }

    public WorkFlowEdge setLabels(List<JSONObject> labels) {
        this.labels = labels;
        return this;
    }

    @JsonProperty("data")
    public WorkFlowEdge setConfig(EdgeConfig config) {
        this.config = config;
        return this;
    }
}
