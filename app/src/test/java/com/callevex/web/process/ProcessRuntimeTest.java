/*
 * Drives the runtime endpoints as the base fixture's users through the designed flow. It covers
 * submitting, passing through the condition gateway G1 and the choice gateway G2, going back,
 * jumping, turning a task over, adding signers, a failed pass, other condition types, and the
 * status reported by ProcessInfoProvider. Most tests share one deployed flow from leave() and each
 * submits its own instance under a fresh business key, so their tasks never mix. Tests that need
 * other G1 conditions deploy flows of their own.
 */
package com.callevex.web.process;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.common.process.interfaces.ProcessInfoProvider;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class ProcessRuntimeTest extends ProcessTestBase {

    /**
     * Static because JUnit makes a new test instance for each method by default; an instance field
     * would deploy a new flow for every test.
     */
    private static String leave;

    @Autowired
    ProcessInfoProvider processInfoProvider;

    private String leave() throws Exception {
        if (leave == null) {
            leave = deployedFlow("请假" + RandomUtil.randomString(6), DAYS_GT3, DAYS_LE3);
        }
        return leave;
    }

    /**
     * Ids of the next user tasks the approver would reach from their task with this form data.
     */
    private List<String> nextOnPass(String bk, Map<String, Object> formData) throws Exception {
        // Only previews: the approver's task stays open, which is why the strUtil test can call
        // this twice on the same instance.
        JSONArray next = ok(as("approver", "/process/runtime/nextUserTasks", Map.of("operate", "PASS",
                "taskId", todo("approver", bk).getString("taskId"), "formData", formData))).getJSONArray("data");
        return next.stream().map(node -> ((JSONObject) node).getString("id")).toList();
    }

    @Test
    void submitPutsTheTaskInTheApproversToDo() throws Exception {
        // Preview before any instance exists: with days 5 the first user task is A1, whose
        // assignee names are the approver's, the only member of the role.
        JSONObject next = ok(as("starter", "/process/runtime/nextUserTasks", Map.of("operate", "SUBMIT",
                "processCode", leave(), "formData", Map.of("days", 5)))).getJSONArray("data").getJSONObject(0);
        assertEquals("A1", next.getString("id"));
        assertEquals(NAMES.get("approver"), next.getJSONObject("config").getString("currentAssigneeNames"));

        String bk = submit(leave(), 5, "休假");
        JSONObject task = todo("approver", bk);
        assertEquals("A1", task.getString("taskDefinitionKey"));
        assertEquals(NAMES.get("starter"), task.getString("initiatorName"));
        JSONObject detail = detail(bk);
        assertEquals("Active", detail.getString("state"));
        assertEquals("SUBMIT", detail.getJSONArray("comments").getJSONObject(0).getString("operateType"));
        // Asked with the approver's token, since operate info is computed for the caller's task.
        JSONObject info = ok(as("approver", "/process/runtime/processOperateInfo", Map.of("taskId", task.getString("taskId"))))
                .getJSONObject("data");
        JSONArray items = info.getJSONArray("operateItems");
        // The operations follow the buttons that approval() configured, in that order.
        assertEquals(List.of("PASS", "BACK", "JUMP", "TURN", "ADD_SIGN"), items.stream().map(i -> ((JSONObject) i).getString("operate")).toList());
        // Item 1 is BACK; its target is the start node.
        assertEquals("StartTask", items.getJSONObject(1).getString("targetNodeId"));
    }

    @Test
    void aUserIdInTheBodyDoesNotStandForTheCaller() throws Exception {
        String bk = submit(leave(), 5, "休假");
        // The body names the approver, but the calls below are made with the helper's token.
        Map<String, Object> asApprover = Map.of("businessKey", bk, "userId", USERS.get("approver"));
        // The helper holds no task of the instance, so the detail shows no current node for them,
        // and operate info answers 500.
        assertNull(ok(as("helper", "/process/runtime/processDetail", asApprover)).getJSONObject("data").getString("currentNodeId"));
        assertEquals(500, as("helper", "/process/runtime/processOperateInfo", asApprover).getIntValue("code"));
        // The pass on the approver's task goes through with the helper's token, and the comment
        // records the helper as assignee, not the userId in the body.
        ok(as("helper", "/process/runtime/pass", Map.of("operate", "PASS", "taskId", todo("approver", bk).getString("taskId"),
                "userId", USERS.get("approver"), "formData", Map.of("days", 5))));
        // Comment 0 is the SUBMIT and comment 1 this pass.
        assertEquals(USERS.get("helper"), detail(bk).getJSONArray("comments").getJSONObject(1).getString("assignee"));
    }

    @Test
    void passFollowsTheFieldConditionThenTheManualChoice() throws Exception {
        String bk = submit(leave(), 5, "休假");
        // act() sends days 5 by default, so e2 (days > 3) holds at G1 and the task goes to the
        // manager at A2.
        ok(act("approver", "PASS", bk));
        String managerTask = todo("manager", bk).getString("taskId");
        JSONArray branches = ok(as("manager", "/process/runtime/processOperateInfo", Map.of("taskId", managerTask)))
                .getJSONObject("data").getJSONArray("branches");
        // G2 is a manual choice, so its two out-edges are offered as branches, valued by edge id
        // and labelled by edge text.
        assertEquals(List.of("e5:归档", "e6:复审"), branches.stream()
                .map(b -> ((JSONObject) b).getString("value") + ":" + ((JSONObject) b).getString("label")).toList());
        // the choice gateway's out-edges carry no condition
        ok(act("manager", "PASS", bk, "seqId", "e5", "branches", List.of("e5", "e6")));
        // Choosing e5 leads G2 to EndEvent, so the instance finishes.
        assertEquals("Finish", detail(bk).getString("state"));
    }

    @Test
    void backToTheStartResubmitAndJump() throws Exception {
        String bk = submit(leave(), 5, "休假");
        // Back to StartTask hands the task to the starter, who must submit again before the
        // approver gets A1 back.
        ok(act("approver", "BACK", bk, "targetNodeId", "StartTask"));
        ok(act("starter", "SUBMIT", bk));
        // The jump goes from A1 straight to A2, skipping G1, so the manager now holds the task.
        ok(act("approver", "JUMP", bk, "targetNodeId", "A2"));
        assertNotNull(todo("manager", bk));
        assertEquals(List.of("SUBMIT", "BACK", "SUBMIT", "JUMP"), detail(bk).getJSONArray("comments").stream()
                .map(c -> ((JSONObject) c).getString("operateType")).toList());
    }

    @Test
    void backAndJumpToTheEndFinishTheInstance() throws Exception {
        // Two instances, so that back and jump are each checked from A1 against a fresh instance.
        String back = submit(leave(), 5, "休假");
        String jump = submit(leave(), 5, "休假");
        ok(act("approver", "BACK", back, "targetNodeId", "EndEvent"));
        ok(act("approver", "JUMP", jump, "targetNodeId", "EndEvent"));
        assertEquals("Finish", detail(back).getString("state"));
        assertEquals("Finish", detail(jump).getString("state"));
    }

    @Test
    void turnAndAddSignHandTheTaskOn() throws Exception {
        String bk = submit(leave(), 5, "休假");
        // After the turn the approver no longer holds the task; the helper does and passes it on
        // with days 5 to A2.
        ok(act("approver", "TURN", bk, "appointAssignees", List.of(USERS.get("helper"))));
        assertNull(todo("approver", bk));
        ok(act("helper", "PASS", bk));
        // On the countersign node A2 the added helper gets an A2 task at once, while the manager
        // keeps theirs.
        ok(act("manager", "ADD_SIGN", bk, "appointAssignees", List.of(USERS.get("helper"))));
        assertEquals("A2", todo("helper", bk).getString("taskDefinitionKey"));
        assertNotNull(todo("manager", bk));
    }

    /**
     * On the sequential node A1 the added signer gets the task once the current one passes.
     */
    @Test
    void addSignOnASequentialNodeQueuesTheSigner() throws Exception {
        // Before the approver passes, the added helper has no task yet.
        String bk = submit(leave(), 5, "休假");
        ok(act("approver", "ADD_SIGN", bk, "appointAssignees", List.of(USERS.get("helper"))));
        assertNull(todo("helper", bk));
        ok(act("approver", "PASS", bk));
        assertEquals("A1", todo("helper", bk).getString("taskDefinitionKey"));
        ok(act("helper", "PASS", bk));
        assertNotNull(todo("manager", bk));
    }

    @Test
    void failedActionLeavesNoComment() throws Exception {
        // Both G1 edges get days > 3, and the instance is submitted with 1 day.
        String bk = submit(deployedFlow("请假" + RandomUtil.randomString(6), DAYS_GT3, DAYS_GT3), 1, "事假");
        // no edge of G1 holds for one day, so the engine refuses the pass, and its comment rolls back with it
        assertEquals(500, act("approver", "PASS", bk, "formData", Map.of("days", 1)).getIntValue("code"));
        // Only the submit's comment remains.
        assertEquals(List.of("SUBMIT"), detail(bk).getJSONArray("comments").stream()
                .map(c -> ((JSONObject) c).getString("operateType")).toList());
    }

    @Test
    void strUtilConditionsEvaluateInTheEngineAndThePreview() throws Exception {
        // e2 has two groups, reason IN '长' and reason IS_NULL; e3 has one group needing both
        // NOT_IN '长' and IS_NOT_NULL.
        String code = deployedFlow("请假" + RandomUtil.randomString(6),
                cond(List.of(List.of(field("reason", "IN", "'长'")), List.of(field("reason", "IS_NULL", "-")))),
                cond(List.of(List.of(field("reason", "NOT_IN", "'长'"), field("reason", "IS_NOT_NULL", "-")))));
        String bk = submit(code, 1, "长假");
        // With reason 长假 the pass follows e2 to the manager.
        ok(act("approver", "PASS", bk, "formData", Map.of("reason", "长假")));
        assertNotNull(todo("manager", bk));

        String other = submit(code, 1, "事假");
        // Both previews are made on the same open task: 事假 leads to EndEvent, an empty reason to
        // A2.
        assertEquals(List.of("EndEvent"), nextOnPass(other, Map.of("reason", "事假")));
        assertEquals(List.of("A2"), nextOnPass(other, Map.of("reason", "")));
    }

    @Test
    void sqlEdgeConditionRunsItsSql() throws Exception {
        // e2 carries a SQL condition and e3 an empty condition map.
        String code = deployedFlow("请假" + RandomUtil.randomString(6),
                Map.of("conditionType", "SQL", "sqlCondition", "SELECT 1 FROM ac_flow"), Map.of());
        // The preview reaches A2 with 1 day, so the SQL edge held where a days field condition
        // would not.
        assertEquals(List.of("A2"), nextOnPass(submit(code, 1, "事假"), Map.of("days", 1)));
    }

    @Test
    void processInfoFollowsEachAction() throws Exception {
        // With 2 days, e3 (days <= 3) holds after A1, so a single pass ends the instance.
        String bk = submit(leave(), 2, "事假");
        // The provider reads the instance's state by business key and user, without going through
        // an endpoint.
        assertEquals("Active", processInfoProvider.getProcessInfo(bk, USERS.get("approver")).getStatus());
        ok(act("approver", "PASS", bk, "formData", Map.of("days", 2)));
        assertEquals("Finish", processInfoProvider.getProcessInfo(bk, USERS.get("approver")).getStatus());
    }
}
