/*
 * Tests the monitor endpoints: paging process instances and to-do tasks, reading an instance's
 * variables, and deleting an instance. Each test deploys its own flow under a random name and
 * searches by that name. Only its own instances match, so counts such as totalRow 1 hold even
 * though other tests leave instances behind. The page helper asserts a 200 code and unwraps the
 * data object.
 */
package com.callevex.web.process;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson2.JSONObject;

import org.camunda.bpm.engine.RuntimeService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProcessMonitorTest extends ProcessTestBase {

    /**
     * Used directly to suspend instances, since the test suspends through the engine rather than
     * an endpoint.
     */
    @Autowired
    RuntimeService runtimeService;

    /**
     * Extra params alternate key and value and go to the GET as query parameters.
     */
    private JSONObject page(String route, Object... params) throws Exception {
        return ok(get("/process/monitor/" + route, params)).getJSONObject("data");
    }

    @Test
    void searchMatchesProcessNameOrInitiatorAndShowsTheInitiator() throws Exception {
        String name = "监控" + RandomUtil.randomString(6);
        String bk = submit(deployedFlow(name, DAYS_GT3, DAYS_LE3), 5, "休假");
        JSONObject byName = page("pageProcessInsts", "searchKey", name);
        // The random flow name matches only the one instance submitted above.
        assertEquals(1, byName.getIntValue("totalRow"));
        JSONObject item = byName.getJSONArray("records").getJSONObject(0);
        assertEquals(bk, item.getString("businessKey"));
        assertEquals(USERS.get("starter"), item.getString("initiator"));
        // Right after submit the instance waits at A1, the first approval node.
        assertEquals("A1", item.getJSONArray("currentTasks").getJSONObject(0).getString("taskKey"));
        // Searching by the starter's name also matches the instances of other tests, so the test
        // only asks that this one is among them.
        assertTrue(page("pageProcessInsts", "searchKey", NAMES.get("starter")).getJSONArray("records").stream()
                .anyMatch(record -> bk.equals(((JSONObject) record).getString("businessKey"))));
    }

    @Test
    void aSuspendedInstanceAloneOnItsPageGetsNoTasks() throws Exception {
        String name = "挂起" + RandomUtil.randomString(6);
        String code = deployedFlow(name, DAYS_GT3, DAYS_LE3);
        submit(code, 5, "休假");
        // Suspends every instance of the definition whose key is this flow's code; here that is
        // the single instance just submitted.
        runtimeService.updateProcessInstanceSuspensionState().byProcessDefinitionKey(code).suspend();
        JSONObject item = page("pageProcessInsts", "searchKey", name).getJSONArray("records").getJSONObject(0);
        assertEquals("SUSPENDED", item.getString("state"));
        // A suspended instance is listed with state SUSPENDED and an empty list of current tasks.
        assertEquals(0, item.getJSONArray("currentTasks").size());
    }

    @Test
    void toDoTasksVariablesAndDelete() throws Exception {
        String name = "监控" + RandomUtil.randomString(6);
        String bk = submit(deployedFlow(name, DAYS_GT3, DAYS_LE3), 5, "休假");
        JSONObject tasks = page("pageToDoTasks", "searchKey", name);
        assertEquals(1, tasks.getIntValue("totalRow"));
        String instId = tasks.getJSONArray("records").getJSONObject(0).getString("processInstId");
        // Page 2 with page size 1 lies past the only record: no records, yet totalRow still counts
        // the match.
        JSONObject pastTheEnd = page("pageToDoTasks", "searchKey", name, "_pageNumber", 2, "_pageSize", 1);
        assertEquals(0, pastTheEnd.getJSONArray("records").size());
        assertEquals(1, pastTheEnd.getIntValue("totalRow"));

        // The instance's business key is held in the variable vBusinessKey, so searching for that
        // name gives one row whose value is bk.
        JSONObject vars = page("pageProcessVariables", "processInstId", instId, "searchKey", "vBusinessKey");
        assertEquals(1, vars.getIntValue("totalRow"));
        JSONObject var = vars.getJSONArray("records").getJSONObject(0);
        assertEquals(bk, var.getString("value"));
        assertEquals(instId, var.getString("processInstanceId"));

        // Deletion goes through a GET; afterwards the instance is gone from both the instance and
        // the to-do listings.
        ok(get("/process/monitor/deleteProcessInst", "processInstId", instId));
        assertEquals(0, page("pageProcessInsts", "searchKey", name).getIntValue("totalRow"));
        assertEquals(0, page("pageToDoTasks", "searchKey", name).getIntValue("totalRow"));
    }
}
