package com.callevex.web.process;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.WebTestBase;
import com.callevex.web.core.entity.BaseDept;
import com.callevex.web.core.entity.BaseOrg;
import com.callevex.web.core.entity.BaseRole;
import com.callevex.web.core.entity.BaseRoleUser;
import com.callevex.web.core.entity.BaseUser;
import com.callevex.web.core.enums.AccountStatus;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.service.BaseDeptService;
import com.callevex.web.core.service.BaseOrgService;
import com.callevex.web.core.service.BaseRoleService;
import com.callevex.web.core.service.BaseRoleUserService;
import com.callevex.web.core.service.BaseUserService;
import com.callevex.web.core.util.CryptoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Makes, once per run, an org, a dept, a role and four users (starter; approver, in the role;
 * manager; helper) plus a model and form, and designs flows on that form:
 * StartTask → A1 (the role) → G1 (condition: e2 to A2, e3 to the end);
 * A2 (the manager, countersign) → G2 (manual choice: e5 to the end, e6 back to A1).
 */
abstract class ProcessTestBase extends WebTestBase {

    /**
     * One group holding one comparison each: for 5 days GT3 holds and LE3 does not, so e2 to A2 is
     * taken; for 1 or 2 days it is e3 to the end.
     */
    static final Map<String, Object> DAYS_GT3 = cond(List.of(List.of(field("days", "GT", "3"))));
    static final Map<String, Object> DAYS_LE3 = cond(List.of(List.of(field("days", "LE", "3"))));

    /**
     * Static, so every subclass and test sees the ids of the single setup.
     */
    static String orgId, deptId, roleId, formCode;
    /**
     * Keyed by the role names starter, approver, manager and helper; USERS holds user ids and
     * NAMES the account, which is also the user name used to log in.
     */
    static final Map<String, String> USERS = new HashMap<>();
    static final Map<String, String> NAMES = new HashMap<>();
    /**
     * Never cleared, so each user logs in once and the token is reused by all later tests.
     */
    private static final Map<String, String> TOKENS = new HashMap<>();

    @Autowired
    BaseOrgService orgService;
    @Autowired
    BaseDeptService deptService;
    @Autowired
    BaseRoleService roleService;
    @Autowired
    BaseRoleUserService roleUserService;
    @Autowired
    BaseUserService userService;

    @BeforeEach
    void makePeopleAndForm() throws Exception {
        // formCode doubles as the done flag for the whole setup.
        if (formCode != null) {
            return;
        }
        // The random suffix gives the org, dept, role, accounts and table name values that differ
        // from those made with another suffix.
        String s = RandomUtil.randomString(6);
        BaseOrg org = new BaseOrg();
        org.setOrgPid("0");
        org.setOrgName("总公司" + s);
        org.setEnabled(YesNo.Y);
        org.setOrderNo(1);
        orgService.save(org);
        orgId = org.getOrgId();
        BaseDept dept = new BaseDept();
        dept.setOrgId(orgId);
        dept.setDeptPid("0");
        dept.setDeptName("财务部" + s);
        dept.setEnabled("Y");
        dept.setOrderNo(1);
        deptService.save(dept);
        deptId = dept.getDeptId();
        BaseRole role = new BaseRole().setOrgId(orgId).setRoleName("审批员" + s).setEnabled(YesNo.Y).setOrderNo(1);
        roleService.save(role);
        roleId = role.getRoleId();
        // newUser puts each user into the org and dept saved just above, so those must come first.
        for (String who : List.of("starter", "approver", "manager", "helper")) {
            USERS.put(who, newUser(who + s).getUserId());
            NAMES.put(who, who + s);
        }
        // Only the approver joins the role, and A1 is assigned to the role, so A1 tasks go to the
        // approver alone.
        roleUserService.save(new BaseRoleUser().setRoleId(roleId).setUserId(USERS.get("approver")));
        get("/process/designer/syncIdentity");
        // The model declares three columns, id as key, days as a number and reason as text, which
        // the field conditions and formData refer to.
        String modelCode = post("/ac/model/save", Map.of("appCode", "demo", "modelName", "请假单", "modelType", "T",
                "tableName", "t_leave_" + s, "fields", List.of(
                        Map.of("fieldName", "主键", "colName", "id", "fieldType", "STRING", "isPk", "Y", "embed", "N"),
                        Map.of("fieldName", "天数", "colName", "days", "fieldType", "LONG", "embed", "N"),
                        Map.of("fieldName", "事由", "colName", "reason", "fieldType", "STRING", "embed", "N"))))
                .getJSONObject("data").getString("modelCode");
        formCode = post("/ac/form/save", Map.of("appCode", "demo", "formName", "请假" + s, "modelCode", modelCode))
                .getJSONObject("data").getString("formCode");
    }

    /**
     * A user of the dept with the login password 123456; the selector cache learns of it on syncIdentity.
     */
    BaseUser newUser(String account) {
        // The password is stored through CryptoUtil.encryptPassword, and token() logs in with the
        // same plain 123456.
        BaseUser user = new BaseUser().setAccount(account).setUserName(account).setOrgId(orgId).setDeptId(deptId)
                .setCredential(CryptoUtil.encryptPassword("123456")).setAccountStatus(AccountStatus.NORMAL).setOrderNo(1);
        userService.save(user);
        return user;
    }

    static Map<String, Object> field(String field, String operator, String value) {
        return Map.of("field", field, "operator", operator, "value", value);
    }

    /**
     * The outer list holds groups and each inner list the comparisons of one group.
     */
    static Map<String, Object> cond(List<List<Map<String, Object>>> groups) {
        return Map.of("conditionType", "FIELD", "fieldConditionGroups", groups);
    }

    static Map<String, Object> node(String id, String shape, Map<String, Object> config) {
        // Copied into a HashMap so the id and type can be added without touching the caller's map;
        // type is the shape.
        Map<String, Object> all = new HashMap<>(config);
        all.put("id", id);
        all.put("type", shape);
        return Map.of("id", id, "shape", shape, "config", all);
    }

    static Map<String, Object> approval(String id, String assigneeType, String value, String multi) {
        // Every approval node gets the same five buttons in the same order, labelled by their
        // type, which the operate-info test expects back.
        return node(id, "UserTask", Map.of("mulitApproveType", multi,
                "assigneeConfig", Map.of("assigneeType", assigneeType, "value", value),
                "approveConfig", Map.of("buttons", List.of("PASS", "BACK", "JUMP", "TURN", "ADD_SIGN").stream()
                        .map(type -> Map.of("type", type, "label", type)).toList())));
    }

    static Map<String, Object> edge(String id, String source, String target, String label, Map<String, Object> condition) {
        // A HashMap rather than Map.of, since Map.of throws on a null value and a null condition
        // must leave conditionInfo out.
        Map<String, Object> config = new HashMap<>(Map.of("id", id));
        if (condition != null) {
            config.put("conditionInfo", condition);
        }
        return Map.of("id", id, "shape", "SequenceFlow", "source", Map.of("cell", source), "target", Map.of("cell", target),
                "labels", List.of(Map.of("attrs", Map.of("label", Map.of("text", label)))), "config", config);
    }

    /**
     * Builds the graph of the class comment; e2 and e3 take G1's conditions, while G2's edges e5
     * and e6 carry none because G2 is a manual choice. The setup must have run, as roleId, USERS
     * and formCode are read here.
     */
    Map<String, Object> schema(String code, String name, Map<String, Object> e2, Map<String, Object> e3) {
        return Map.of("processCode", code, "processName", name, "config", Map.of("formCode", formCode),
                "nodes", List.of(node("StartTask", "StartTask", Map.of()), approval("A1", "ROLE", roleId, "SEQUENTIAL"),
                        node("G1", "ExclusiveGateway", Map.of("gateWayRunType", "CONDITION")),
                        approval("A2", "USER", USERS.get("manager"), "COUNTERSIGN"),
                        node("G2", "ExclusiveGateway", Map.of("gateWayRunType", "CHOOSE")), node("EndEvent", "EndEvent", Map.of())),
                "edges", List.of(edge("e0", "StartTask", "A1", "", null), edge("e1", "A1", "G1", "", null),
                        edge("e2", "G1", "A2", "长假", e2), edge("e3", "G1", "EndEvent", "短假", e3),
                        edge("e4", "A2", "G2", "", null), edge("e5", "G2", "EndEvent", "归档", null),
                        edge("e6", "G2", "A1", "复审", null)));
    }

    JSONObject newFlow(String name) throws Exception {
        // The data carries flowId, flowCode and flowName, which later calls read.
        return post("/ac/flow/save", Map.of("appCode", "demo", "flowName", name, "formCode", formCode)).getJSONObject("data");
    }

    /**
     * An ac flow on the form, designed with the given G1 conditions and deployed; returns its code.
     */
    String deployedFlow(String name, Map<String, Object> e2, Map<String, Object> e3) throws Exception {
        // Every call makes a new flow, so each deployed code is new; ok() stops the test if saving
        // or deploying fails.
        JSONObject flow = newFlow(name);
        String code = flow.getString("flowCode");
        ok(post("/process/designer/saveSchema/" + flow.getString("flowId"), schema(code, name, e2, e3)));
        ok(post("/process/designer/deploy/" + flow.getString("flowId"), null));
        return code;
    }

    static JSONObject ok(JSONObject response) {
        // The response's msg is the failure message, so a failed assert shows why the endpoint
        // refused.
        assertEquals(200, response.getIntValue("code"), response.getString("msg"));
        return response;
    }

    String token(String who) throws Exception {
        // who must be one of the four setup names; the login name is taken from NAMES.
        if (!TOKENS.containsKey(who)) {
            TOKENS.put(who, login(NAMES.get(who), "123456").getJSONObject("data").getJSONObject("token").getString("tokenValue"));
        }
        return TOKENS.get(who);
    }

    JSONObject as(String who, String url, Object body) throws Exception {
        return postAs(token(who), url, body);
    }

    /**
     * The starter submits a new instance; returns its business key.
     */
    String submit(String code, int days, String reason) throws Exception {
        String bk = RandomUtil.randomString(12);
        ok(as("starter", "/process/runtime/submit", Map.of("operate", "SUBMIT", "processCode", code, "businessKey", bk,
                "formData", Map.of("days", days, "reason", reason), "comment", "请批准")));
        return bk;
    }

    /**
     * The user's to-do task of the instance, or null.
     */
    JSONObject todo(String who, String bk) throws Exception {
        // Reads only the records pageToDoTask returns without paging parameters and keeps the one
        // whose business key matches; tests use null to show a task has moved on.
        JSONArray records = getAs(token(who), "/process/runtime/pageToDoTask").getJSONObject("data").getJSONArray("records");
        return records.stream().map(JSONObject.class::cast).filter(r -> bk.equals(r.getString("businessKey"))).findFirst().orElse(null);
    }

    /**
     * The user acts on their task of the instance (form data days=5 unless given); extra alternates key and value.
     */
    JSONObject act(String who, String operate, String bk, Object... extra) throws Exception {
        Map<String, Object> body = new HashMap<>(Map.of("operate", operate, "taskId", todo(who, bk).getString("taskId"),
                "formData", Map.of("days", 5), "comment", operate));
        // Pairs run key then value, e.g. ("targetNodeId", "A2"); a trailing key without a value is
        // ignored.
        for (int i = 0; i + 1 < extra.length; i += 2) {
            body.put((String) extra[i], extra[i + 1]);
        }
        // The route is the operation in lower case, e.g. ADD_SIGN posts to
        // /process/runtime/add_sign; the response is not checked here, so tests can assert a
        // failure.
        return as(who, "/process/runtime/" + operate.toLowerCase(), body);
    }

    JSONObject detail(String bk) throws Exception {
        // Read as the starter, who can see every instance they submitted.
        return ok(as("starter", "/process/runtime/processDetail", Map.of("businessKey", bk))).getJSONObject("data");
    }
}
