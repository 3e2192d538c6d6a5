/*
 * Drives the workflow endpoints through the base class's get and post helpers, which hand back
 * each response body as JSON. The flow tests create a fresh flow, read its designer schema, and
 * then save, validate or deploy it, sometimes after adding a start-to-end edge. The selector test
 * saves a form and an org through their services, then looks for them in the selector lists. The
 * designer-page test follows each page's forward and checks the rendered page without logging in.
 */
package com.callevex.web.workflow;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.WebTestBase;
import com.callevex.web.ac.entity.AcForm;
import com.callevex.web.ac.service.AcFormService;
import com.callevex.web.common.workflow.model.WorkFlowDefinition;
import com.callevex.web.core.entity.BaseOrg;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.service.BaseOrgService;
import com.callevex.web.workflow.service.WokFlowService;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.camunda.bpm.engine.RepositoryService;
import org.dromara.hutool.core.data.id.IdUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkFlowControllerTest extends WebTestBase {

    @Autowired
    WokFlowService wokFlowService;

    @Autowired
    RepositoryService repositoryService;

    @Autowired
    BaseOrgService baseOrgService;

    @Autowired
    AcFormService acFormService;

    /**
     * The random four-character suffix keeps flow names apart between runs. The flow id is read
     * from the response's data object.
     */
    private String newFlowId() throws Exception {
        return post("/ac/flow/save", Map.of("flowName", "请假" + IdUtil.nanoId(4), "appCode", "wf",
                "formCode", "leave")).getJSONObject("data").getString("flowId");
    }

    /**
     * The default schema of a new flow with the one edge it lacks, from its start task to its end.
     */
    private JSONObject connectedSchema(String flowId) throws Exception {
        JSONObject schema = get("/workflow/getFlowSchema/" + flowId).getJSONObject("data");
        // Put replaces any edges array the default schema already had rather than adding to it.
        // The edge joins the node ids StartTask and EndEvent that newFlowGetsDefaultSchema checks
        // for.
        schema.put("edges", List.of(Map.of("id", "e1", "shape", "SequenceFlow",
                "source", Map.of("cell", "StartTask"), "target", Map.of("cell", "EndEvent"))));
        return schema;
    }

    @Test
    void newFlowGetsDefaultSchema() throws Exception {
        JSONObject schema = get("/workflow/getFlowSchema/" + newFlowId()).getJSONObject("data");
        // The list comparison also fixes the order, so StartTask must come before EndEvent in the
        // nodes array.
        assertEquals(List.of("StartTask", "EndEvent"), schema.getJSONArray("nodes").stream()
                .map(node -> ((JSONObject) node).getString("id")).toList());
    }

    @Test
    void savedSchemaIsReadBack() throws Exception {
        String flowId = newFlowId();
        // The 200 is the code field in the response body, not the HTTP status.
        assertEquals(200, post("/workflow/saveFlowSchema/" + flowId, connectedSchema(flowId)).getIntValue("code"));
        JSONArray edges = get("/workflow/getFlowSchema/" + flowId).getJSONObject("data").getJSONArray("edges");
        assertEquals("EndEvent", edges.getJSONObject(0).getJSONObject("target").getString("cell"));
    }

    @Test
    void validateRefusesStartTaskWithoutEdge() throws Exception {
        String flowId = newFlowId();
        JSONObject schema = get("/workflow/getFlowSchema/" + flowId).getJSONObject("data");
        // The same default schema gets body code 500 without an edge and 200 once connectedSchema
        // adds one.
        assertEquals(500, post("/workflow/validateFlowSchema", schema).getIntValue("code"));
        assertEquals(200, post("/workflow/validateFlowSchema", connectedSchema(flowId)).getIntValue("code"));
    }

    @Test
    void deployFlowDeploysSchema() throws Exception {
        JSONObject schema = connectedSchema(newFlowId());
        // Calls the service directly rather than through HTTP. The deployed definition's key must
        // equal the schema's flowCode. Version 1 is expected because each new flow brings its own
        // code.
        WorkFlowDefinition definition = wokFlowService.deployFlow(JSON.toJSONString(schema));
        assertEquals(schema.getString("flowCode"), repositoryService.getProcessDefinition(
                definition.getDefinitionId()).getKey());
        assertEquals(1, definition.getVersion());
    }

    @Test
    void selectorsListFormsListenersAndOrgs() throws Exception {
        String formCode = "wf" + IdUtil.nanoId(6);
        AcForm form = new AcForm();
        form.setFormName("请假单");
        form.setFormCode(formCode);
        acFormService.save(form);
        assertTrue(get("/workflow/selector/formSelector").getJSONArray("data").stream()
                .anyMatch(option -> formCode.equals(((JSONObject) option).getString("value"))));
        // The greedy regex keeps only the text inside the last pair of parentheses. For example,
        // "Foo (测试监听器)" becomes "测试监听器". Only the first option is checked.
        assertEquals("测试监听器", get("/workflow/selector/listenerSelector").getJSONArray("data")
                .getJSONObject(0).getString("label").replaceAll(".*\\((.*)\\)", "$1"));

        BaseOrg org = new BaseOrg();
        org.setOrgName("流程单位" + IdUtil.nanoId(4));
        org.setOrgCode(IdUtil.nanoId(8));
        org.setEnabled(YesNo.Y);
        baseOrgService.saveBaseOrg(org);
        get("/process/designer/syncIdentity");
        assertTrue(get("/workflow/selector/orgSelector").getJSONArray("data").stream()
                .anyMatch(option -> org.getOrgName().equals(((JSONObject) option).getString("label"))));
    }

    @Test
    void designerPagesLoadWithoutLogin() throws Exception {
        for (String path : List.of("/workflow-ui/flowdesigner/abc", "/workflow-ui/flowviewer/x/y")) {
            // The first request only yields a forwarded URL. The second request fetches that URL
            // to get the rendered page body.
            String forwardedUrl = mockMvc.perform(MockMvcRequestBuilders.get(path)).andReturn().getResponse()
                    .getForwardedUrl();
            String page = mockMvc.perform(MockMvcRequestBuilders.get(forwardedUrl)).andReturn().getResponse()
                    .getContentAsString(StandardCharsets.UTF_8);
            // The path is the assertion message, so a failure names the page that did not load.
            assertTrue(page.contains("流程设计器"), path);
        }
    }
}
