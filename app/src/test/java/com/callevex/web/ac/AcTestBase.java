package com.callevex.web.ac;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.WebTestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dromara.hutool.core.util.RandomUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Shared steps of the app-center tests: an app, a model over a new table, a finished sync.
 */
abstract class AcTestBase extends WebTestBase {

    static String rnd() {
        return RandomUtil.randomStringLower(8);
    }

    /**
     * A model field; props alternate name and value, e.g. "isPk", "Y".
     */
    static Map<String, Object> field(String colName, Object... props) {
        Map<String, Object> field = new HashMap<>(Map.of("fieldName", colName, "colName", colName));
        for (int i = 0; i + 1 < props.length; i += 2) {
            field.put((String) props[i], props[i + 1]);
        }
        return field;
    }

    static Map<String, Object> logicDeleteField() {
        return field("deleted", "fieldType", "LOGIC_DELETE", "embed", "Y", "orderNo", 10001);
    }

    String newApp() throws Exception {
        String appCode = "app" + rnd();
        assertEquals(200, post("/ac/app/save", Map.of("appCode", appCode, "appName", "应用" + appCode)).getIntValue("code"));
        return appCode;
    }

    /**
     * Saves a table model with the key column "id" and the given fields; extra adds model settings.
     */
    JSONObject saveModel(String appCode, String table, Map<String, Object> extra, List<Map<String, Object>> fields)
            throws Exception {
        Map<String, Object> body = new HashMap<>(extra);
        body.putAll(Map.of("appCode", appCode, "modelName", "模型" + table, "modelType", "T", "tableName", table));
        List<Map<String, Object>> all = new ArrayList<>(List.of(field("id", "isPk", "Y")));
        all.addAll(fields);
        body.put("fields", all);
        JSONObject result = post("/ac/model/save", body);
        assertEquals(200, result.getIntValue("code"), result.toString());
        return result.getJSONObject("data");
    }

    /**
     * Starts a sync and waits until it ends; returns its final status.
     */
    JSONObject sync(String syncType, String... modelIds) throws Exception {
        String syncId = rnd();
        post("/ac/model/syncModels", Map.of("syncId", syncId, "syncType", syncType, "modelIds", List.of(modelIds)));
        for (int i = 0; i < 200; i++) {
            JSONObject status = get("/ac/model/getSyncStatus", "syncId", syncId).getJSONObject("data");
            if (!"DOING".equals(status.getString("status"))) {
                return status;
            }
            Thread.sleep(50);
        }
        return fail("sync " + syncId + " did not end");
    }

    static void assertSynced(JSONObject status, String modelId) {
        assertEquals("SUCCESS", status.getJSONObject("statusMap").getString(modelId), status.toString());
    }

    /**
     * Saves a model over a new table and syncs it; returns the model code.
     */
    String syncedModel(String appCode, String table, Map<String, Object> extra, List<Map<String, Object>> fields)
            throws Exception {
        JSONObject model = saveModel(appCode, table, extra, fields);
        assertSynced(sync("NORMAL", model.getString("modelId")), model.getString("modelId"));
        return model.getString("modelCode");
    }
}
