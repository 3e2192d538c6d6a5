/*
 * Drives the app endpoints of the app center through MockMvc with the root token: saving, reading,
 * counting references, deleting, exporting and importing apps. Each test makes its own app with a
 * random code through newApp from AcTestBase, so tests do not share rows. The two private helpers
 * wrap the export GET and the multipart import, so a test can export, edit the bundle as JSON and
 * send it back to import. The import tests depend on that order, because every bundle they send is
 * a changed copy of a real export.
 */
package com.callevex.web.ac;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.mybatisflex.core.row.Db;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AcAppControllerTest extends AcTestBase {

    /**
     * Returns the raw response instead of parsed JSON because the body differs by input: a JSON
     * bundle for one code and a zip archive for a comma-separated list of several.
     */
    private MockHttpServletResponse export(String appCodes) throws Exception {
        return mockMvc.perform(MockMvcRequestBuilders.get("/ac/app/export").param("appCodes", appCodes)
                .header("satoken", rootToken())).andReturn().getResponse();
    }

    /**
     * Sends the text as a multipart part named file with a JSON content type, which is the shape
     * the import endpoint reads, and returns the parsed result envelope.
     */
    private JSONObject importJson(String json) throws Exception {
        return call(rootToken(), MockMvcRequestBuilders.multipart("/ac/app/import")
                .file(new MockMultipartFile("file", "app.json", "application/json", json.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    void appIsSavedReadCountedAndDeleted() throws Exception {
        String app = newApp();
        // newApp already stored this code, so a second save must be refused with the
        // duplicate-code message instead of overwriting the app.
        assertEquals("应用编码重复", post("/ac/app/save", Map.of("appCode", app, "appName", "x")).getString("msg"));
        saveModel(app, "t" + rnd(), Map.of(), List.of());
        String appId = get("/ac/app/getByCode", "appCode", app).getJSONObject("data").getString("appId");
        assertEquals(app, get("/ac/app/getById", "id", appId).getJSONObject("data").getString("appCode"));
        assertTrue(get("/ac/app/list").getJSONArray("data").stream().anyMatch(a -> app.equals(((JSONObject) a).getString("appCode"))));
        // Counts are keyed by app code; only the one model saved above counts, so forms, views and
        // datasets must all stay at zero.
        assertEquals(Map.of("model", 1, "form", 0, "view", 0, "dataset", 0),
                get("/ac/app/getAppRefCount").getJSONObject("data").getJSONObject(app));

        get("/ac/app/deleteById", "appId", appId);
        // After deletion the lookup still answers, but its data is null.
        assertNull(get("/ac/app/getByCode", "appCode", app).get("data"));
    }

    @Test
    void exportGivesJsonForOneAppAndZipForSeveral() throws Exception {
        String app = newApp();
        String other = newApp();
        // saveModel puts the key field id in front of name, which is why the exported model below
        // has two fields.
        saveModel(app, "t" + rnd(), Map.of(), List.of(field("name")));
        MockHttpServletResponse one = export(app);
        assertEquals("application/json", one.getContentType());
        JSONObject bundle = JSON.parseObject(one.getContentAsString(StandardCharsets.UTF_8));
        assertEquals(app, bundle.getJSONArray("apps").getJSONObject(0).getString("appCode"));
        assertEquals(2, bundle.getJSONArray("models").getJSONObject(0).getJSONArray("fields").size());

        List<String> entries = new ArrayList<>();
        // Two codes switch the response to a zip; its entries are read in order, one per app, in
        // the order the codes were given.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(export(app + "," + other).getContentAsByteArray()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        assertEquals(List.of("应用" + app + ".json", "应用" + other + ".json"), entries);
    }

    /**
     * The export of one app is imported as another app without refApps: the app is inserted, the
     * model and dataset (matched by code) are updated, and the cached model and dataset are dropped.
     */
    @Test
    void importUpdatesModelsAndDatasetsAndTakesAppsWithoutRefApps() throws Exception {
        // The checks before the export record the starting state, two fields and a = 1, so the
        // changes made by the import can be told apart afterwards.
        String app = newApp();
        String modelCode = saveModel(app, "t" + rnd(), Map.of(), List.of(field("name"))).getString("modelCode");
        String dataset = "ds" + rnd();
        post("/ac/dataset/save", Map.of("appCode", app, "datasetCode", dataset, "datasetName", "d",
                "datasetConfig", Map.of("type", "SQL", "sql", "select 1 as a")));
        assertEquals(2, get("/ac/model/fieldList", "modelCode", modelCode).getJSONArray("data").size());
        assertEquals(1, get("/ac/api/dataset/" + dataset + "/data").getJSONArray("data").getJSONObject(0).getIntValue("a"));

        String newApp = "app" + rnd();
        // Replacing the old app code throughout the exported text moves the app to a new code,
        // while the model and dataset keep their codes, so import matches them to the rows already
        // stored.
        JSONObject bundle = JSON.parseObject(export(app).getContentAsString(StandardCharsets.UTF_8).replace(app, newApp));
        bundle.getJSONArray("apps").getJSONObject(0).remove("refApps");
        JSONArray fields = bundle.getJSONArray("models").getJSONObject(0).getJSONArray("fields");
        // A third field, rmk, is added to the exported model, so a real update shows as the field
        // count going from 2 to 3.
        fields.add(JSONObject.of("fieldName", "备注", "colName", "rmk", "fieldCode", "rmk", "modelCode", modelCode, "fieldType", "STRING"));
        // Changing the SQL to return 2 proves the dataset was updated and is read anew after
        // import, not served from a cache.
        bundle.getJSONArray("datasets").getJSONObject(0).getJSONObject("datasetConfig").put("sql", "select 2 as a");
        String msg = importJson(bundle.toJSONString()).getString("msg");
        // The summary must report one new app, and the model as updated rather than added, because
        // its code already exists.
        assertTrue(msg.contains("导入应用 1 个：新增 1 个") && msg.contains("导入模型 1 个：新增 0 个，更新 1 个"), msg);

        assertEquals(3, get("/ac/model/fieldList", "modelCode", modelCode).getJSONArray("data").size());
        assertEquals(2, get("/ac/api/dataset/" + dataset + "/data").getJSONArray("data").getJSONObject(0).getIntValue("a"));
        // The model now groups under the new app code, so the update also moved it to the imported
        // app.
        JSONArray groups = get("/ac/model/groupModelByApp", "appCode", newApp).getJSONArray("data");
        assertEquals(modelCode, groups.getJSONObject(0).getJSONArray("options").getJSONObject(0).getString("value"));
    }

    /**
     * An import whose second model fails to save writes none of the models.
     */
    @Test
    void aFailedModelImportWritesNoModel() throws Exception {
        // Two models give a bundle with two model entries, so a failure in the second one can be
        // checked against the first.
        String app = newApp();
        saveModel(app, "t" + rnd(), Map.of(), List.of());
        saveModel(app, "t" + rnd(), Map.of(), List.of());
        JSONObject bundle = JSON.parseObject(export(app).getContentAsString(StandardCharsets.UTF_8));
        JSONArray models = bundle.getJSONArray("models");
        String first = models.getJSONObject(0).getString("modelCode");
        models.getJSONObject(0).getJSONArray("fields").add(JSONObject.of("fieldName", "备注", "colName", "rmk", "fieldCode", "rmk", "modelCode", first));
        // The second model gets a field whose name is 200 characters long (a two-character word
        // repeated 100 times) and which has no modelCode; this field is what makes its save fail.
        models.getJSONObject(1).getJSONArray("fields").add(JSONObject.of("fieldName", "备注".repeat(100), "colName", "rmk", "fieldCode", "rmk"));
        assertEquals(500, importJson(bundle.toJSONString()).getIntValue("code"));
        // The database is queried directly to show that the first model's rmk field was rolled
        // back as well, not just that the call reported an error.
        assertEquals(0L, Db.selectCount("select count(*) from ac_model_field where field_code = 'rmk' and model_code = ?", first));
    }
}
