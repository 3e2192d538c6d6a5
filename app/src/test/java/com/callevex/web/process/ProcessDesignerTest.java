/*
 * Tests the process designer and selector endpoints on the fixtures that ProcessTestBase makes
 * once. It covers a flow's default schema against a saved one, validation and BPMN XML preview of
 * a schema, deploying and version numbering, loading later users with syncIdentity, and what each
 * selector lists. Most tests start with a new flow under a random name, so they do not depend on
 * one another. They share only the base org, dept, role, users and form. The one exception,
 * selectorsSortByOrderNumber, makes its own org and two depts instead of a flow.
 */
package com.callevex.web.process;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.ac.service.AcFlowService;
import com.callevex.web.core.entity.BaseDept;
import com.callevex.web.core.entity.BaseOrg;
import com.callevex.web.core.enums.YesNo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProcessDesignerTest extends ProcessTestBase {

    /**
     * Read straight from the service after a deploy, to check the definition and deployment ids
     * and the version code that deploy wrote back onto the flow row.
     */
    @Autowired
    AcFlowService acFlowService;

    /**
     * Maps each element of a JSON array to one string property, e.g. the nodes of a fresh schema
     * give [StartTask, EndEvent]; every element must be a JSON object or the cast throws.
     */
    private static List<String> ids(JSONArray items, String key) {
        return items.stream().map(item -> ((JSONObject) item).getString(key)).toList();
    }

    @Test
    void getSchemaGivesTheDefaultUntilASchemaIsSaved() throws Exception {
        // A flow with no saved schema still answers getSchema, with a default graph that carries
        // the flow's code and the form it was made on.
        JSONObject flow = newFlow("请假" + RandomUtil.randomString(6));
        String url = "/process/designer/getSchema/" + flow.getString("flowId");
        JSONObject schema = ok(get(url)).getJSONObject("data");
        assertEquals(flow.getString("flowCode"), schema.getString("processCode"));
        assertEquals(formCode, schema.getJSONObject("config").getString("formCode"));
        assertEquals(List.of("StartTask", "EndEvent"), ids(schema.getJSONArray("nodes"), "id"));

        // Saves the six-node graph built by schema(), with days > 3 on e2 and days <= 3 on e3.
        ok(post("/process/designer/saveSchema/" + flow.getString("flowId"),
                schema(flow.getString("flowCode"), flow.getString("flowName"), DAYS_GT3, DAYS_LE3)));
        schema = ok(get(url)).getJSONObject("data");
        // The saved nodes come back in the order schema() listed them.
        assertEquals(List.of("StartTask", "A1", "G1", "A2", "G2", "EndEvent"), ids(schema.getJSONArray("nodes"), "id"));
        // the gateway's run type is copied onto its out-edges
        assertEquals(List.of("CONDITION", "CONDITION", "CONDITION", "CONDITION", "CHOOSE", "CHOOSE"),
                schema.getJSONArray("edges").stream().skip(1)
                        .map(edge -> ((JSONObject) edge).getJSONObject("config").getString("runType")).toList());
        // An unknown flow id answers with a non-200 code, not an empty default schema.
        assertNotEquals(200, get("/process/designer/getSchema/nosuchflow").getIntValue("code"));
    }

    @Test
    void validateAndViewXmlBuildTheBpmn() throws Exception {
        // The schema is validated and rendered without being saved, so any process code will do
        // here.
        Map<String, Object> schema = schema("flow.check", "请假", DAYS_GT3, DAYS_LE3);
        ok(post("/process/designer/validateSchema", schema));
        String xml = ok(post("/process/designer/viewXml", schema)).getString("data");
        // Checks that G1 became an exclusive gateway, that e2's days > 3 condition became an
        // expression with the > escaped for XML, that e5 under the choice gateway tests a runtime
        // flag named after the edge, and that A1's assignees feed a multi-instance collection
        // named after the node.
        assertTrue(xml.contains("<exclusiveGateway id=\"G1\""), xml);
        assertTrue(xml.contains("${(vFormData.days&gt;3)}"), xml);
        assertTrue(xml.contains("${vRuntime_e5== true}"), xml);
        assertTrue(xml.contains("camunda:collection=\"vAssignees_A1\""), xml);

        // A start and an end with no edges at all; validateSchema is called without ok() because
        // it must fail, and the message must name the missing out-edge.
        JSONObject broken = post("/process/designer/validateSchema", Map.of("processCode", "flow.check",
                "config", Map.of("formCode", formCode), "nodes", List.of(node("StartTask", "StartTask", Map.of()),
                        node("EndEvent", "EndEvent", Map.of()))));
        assertTrue(broken.getString("msg").contains("缺少连出的线"), broken.toString());
    }

    @Test
    void deployWritesTheDefinitionBackAndCountsVersions() throws Exception {
        JSONObject flow = newFlow("请假" + RandomUtil.randomString(6));
        String id = flow.getString("flowId");
        String code = flow.getString("flowCode");
        // Deploying before any schema is saved must fail with a message, so the response is not
        // passed through ok().
        assertTrue(post("/process/designer/deploy/" + id, null).getString("msg").contains("还未设计流程图"));

        ok(post("/process/designer/saveSchema/" + id, schema(code, flow.getString("flowName"), DAYS_GT3, DAYS_LE3)));
        assertEquals("v1", ok(post("/process/designer/deploy/" + id, null)).getJSONObject("data").getString("versionCode"));
        AcFlow saved = acFlowService.getById(id);
        // Engine definition ids begin with key:version:, so the first deploy gives code:1: and the
        // second code:2:.
        assertTrue(saved.getDefinitionId().startsWith(code + ":1:"), saved.getDefinitionId());
        assertFalse(saved.getDeploymentId().isBlank());

        ok(post("/process/designer/deploy/" + id, null));
        saved = acFlowService.getById(id);
        assertEquals("v2", saved.getVersionCode());
        assertTrue(saved.getDefinitionId().startsWith(code + ":2:"), saved.getDefinitionId());
    }

    @Test
    void syncIdentityLoadsUsersMadeAfterTheStart() throws Exception {
        // The user is made after the base setup ran syncIdentity, so the selector cache does not
        // know it yet.
        String userId = newUser("late" + RandomUtil.randomString(6)).getUserId();
        // Not wrapped in ok(): only the empty result matters before the sync.
        assertEquals(0, get("/process/selector/userSelector", "includesIds", userId).getJSONArray("data").size());
        ok(get("/process/designer/syncIdentity"));
        assertEquals(List.of(userId), ids(get("/process/selector/userSelector", "includesIds", userId).getJSONArray("data"), "value"));
    }

    /**
     * Order numbers sort as numbers: 9 before 10.
     */
    @Test
    void selectorsSortByOrderNumber() throws Exception {
        // A fresh org, so its dept selector holds only the two depts made below.
        BaseOrg org = new BaseOrg();
        org.setOrgPid("0");
        org.setOrgName("分公司" + RandomUtil.randomString(6));
        org.setEnabled(YesNo.Y);
        orgService.save(org);
        List<String> depts = new ArrayList<>();
        // Saved with order 10 first and then 9, and each id goes to the front of the list, so
        // depts ends as [dept 9, dept 10], the order expected back.
        for (int order : List.of(10, 9)) {
            BaseDept dept = new BaseDept();
            dept.setOrgId(org.getOrgId());
            dept.setDeptPid("0");
            dept.setDeptName("科" + order);
            dept.setEnabled("Y");
            dept.setOrderNo(order);
            deptService.save(dept);
            depts.add(0, dept.getDeptId());
        }
        ok(get("/process/designer/syncIdentity"));
        assertEquals(depts, ids(get("/process/selector/deptSelector", "orgId", org.getOrgId()).getJSONArray("data"), "value"));
        // Org nodes in the tree have ids prefixed ORG_ and their dept children DEPT_, so the match
        // is made on the prefixed id.
        JSONObject tree = get("/process/selector/orgDeptTree").getJSONArray("data").stream().map(JSONObject.class::cast)
                .filter(node -> ("ORG_" + org.getOrgId()).equals(node.getString("id"))).findFirst().orElseThrow();
        assertEquals(depts.stream().map(id -> "DEPT_" + id).toList(), ids(tree.getJSONArray("children"), "id"));
    }

    @Test
    void selectorsListWhatWasMade() throws Exception {
        String flowCode = newFlow("请假" + RandomUtil.randomString(6)).getString("flowCode");
        String s = "/process/selector/";
        assertTrue(ids(get(s + "formSelector").getJSONArray("data"), "value").contains(formCode));
        assertTrue(ids(get(s + "flowSelector").getJSONArray("data"), "value").contains(flowCode));
        // The form's fields come back in the order the model declared its columns: id, days,
        // reason.
        assertEquals(List.of("id", "days", "reason"), ids(get(s + "formFieldsSelector", "formCode", formCode).getJSONArray("data"), "value"));
        String test = "com.callevex.web.process.interfaces.test.";
        // Each provider selector lists exactly one class here, the test implementation in the
        // interfaces.test package.
        assertEquals(List.of(test + "TestProcessListener"), ids(get(s + "listenerSelector").getJSONArray("data"), "value"));
        assertEquals(List.of(test + "TestAssigneeProvider"), ids(get(s + "assigneeProviderSelector").getJSONArray("data"), "value"));
        assertEquals(List.of(test + "TestConditionProvider"), ids(get(s + "conditionProviderSelector").getJSONArray("data"), "value"));

        assertTrue(ids(get(s + "orgSelector").getJSONArray("data"), "value").contains(orgId));
        assertEquals(List.of(deptId), ids(get(s + "deptSelector", "orgId", orgId).getJSONArray("data"), "value"));
        assertEquals(List.of(roleId), ids(get(s + "roleSelector", "orgId", orgId).getJSONArray("data"), "value"));
        // No position was ever made for the org, so its list is empty.
        assertEquals(List.of(), ids(get(s + "positionSelector", "orgId", orgId).getJSONArray("data"), "value"));
        JSONObject org = get(s + "orgDeptTree").getJSONArray("data").stream().map(JSONObject.class::cast)
                .filter(tree -> ("ORG_" + orgId).equals(tree.getString("id"))).findFirst().orElseThrow();
        assertEquals(List.of("DEPT_" + deptId), ids(org.getJSONArray("children"), "id"));
        // containsAll, not equals: other tests add more users to the same dept, such as the late
        // user of syncIdentityLoadsUsersMadeAfterTheStart.
        assertTrue(ids(get(s + "userSelector", "orgDeptId", "DEPT_" + deptId).getJSONArray("data"), "value")
                .containsAll(USERS.values()));
        // Besides engine variables such as vInitiatorName, the form's fields are offered with a
        // vFormData. prefix.
        List<String> vars = ids(get(s + "processUseableVars", "formCode", formCode).getJSONArray("data"), "value");
        assertTrue(vars.contains("vInitiatorName") && vars.contains("vFormData.days"), vars.toString());
    }
}
