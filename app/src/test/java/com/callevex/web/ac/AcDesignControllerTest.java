/*
 * Checks the save and lookup endpoints for forms, views, reports and flows, each one inside a
 * fresh app. Saving returns the stored record, and the tests check the values the server fills in:
 * the form config props, the generated view and flow codes, and the report's jimuReportId.
 */
package com.callevex.web.ac;

import com.alibaba.fastjson2.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Forms, views, reports and flows of an app.
 */
class AcDesignControllerTest extends AcTestBase {

    @Test
    void formIsSavedWithItsConfigListedAndDeleted() throws Exception {
        String app = newApp();
        String model = saveModel(app, "t" + rnd(), Map.of(), List.of(field("name"))).getString("modelCode");
        // With custom N the saved form comes back with a formConfig whose props repeat the form's
        // title, id, code and model, plus the key field id that saveModel added.
        JSONObject form = post("/ac/form/save", Map.of("formName", "表单", "appCode", app, "modelCode", model, "custom", "N"))
                .getJSONObject("data");
        String formCode = form.getString("formCode");
        JSONObject props = form.getJSONObject("formConfig").getJSONObject("props");
        String formId = form.getString("formId");
        assertEquals(List.of("表单", formId, formCode, model, "id"), List.of(props.getString("title"), props.getString("formId"),
                props.getString("formCode"), props.getString("modelCode"), props.getString("keyField")));
        assertEquals(formId, get("/ac/form/getByCode", "formCode", formCode).getJSONObject("data").getString("formId"));
        assertEquals(formCode, get("/ac/form/getById", "id", formId).getJSONObject("data").getString("formCode"));
        // The app is new, so the page holds only this one form.
        assertEquals(1, get("/ac/form/page", "appCode", app).getJSONObject("data").getIntValue("totalRow"));
        assertEquals(formCode, get("/ac/form/formList", "appCode", app).getJSONArray("data").getJSONObject(0)
                .getJSONArray("options").getJSONObject(0).getString("value"));
        get("/ac/form/deleteById", "id", formId);
        assertNull(get("/ac/form/getById", "id", formId).get("data"));
    }

    @Test
    void viewIsSavedWithACodeAndPaged() throws Exception {
        String app = newApp();
        // The server generates the view code, and it starts with the view. prefix.
        JSONObject view = post("/ac/view/save", Map.of("viewName", "视图", "appCode", app, "custom", "N", "viewType", "LIST"))
                .getJSONObject("data");
        assertTrue(view.getString("viewCode").startsWith("view."));
        assertEquals("视图", get("/ac/view/getByCode", "viewCode", view.getString("viewCode")).getJSONObject("data").getString("viewName"));
        assertEquals(app, get("/ac/view/getById", "id", view.getString("viewId")).getJSONObject("data").getString("appCode"));
        assertEquals(1, get("/ac/view/page", "appCode", app).getJSONObject("data").getIntValue("totalRow"));
    }

    @Test
    void reportIsSavedAndDeleted() throws Exception {
        JSONObject report = post("/ac/report/save", Map.of("appCode", newApp(), "reportName", "报表", "reportType", "DATA"));
        assertEquals(200, report.getIntValue("code"), report.toString());
        String reportId = report.getJSONObject("data").getString("reportId");
        // The report id is reused as its jimuReportId.
        assertEquals(reportId, report.getJSONObject("data").getString("jimuReportId"));
        assertEquals(200, get("/ac/report/deleteById", "id", reportId).getIntValue("code"));
    }

    @Test
    void flowIsSavedWithAGeneratedCode() throws Exception {
        // The requested flowCode mine is not kept: the saved code is generated with the flow.
        // prefix, and the id is longer than 10 characters.
        JSONObject flow = post("/ac/flow/save", Map.of("flowName", "审批", "appCode", newApp(), "flowCode", "mine"))
                .getJSONObject("data");
        assertTrue(flow.getString("flowCode").startsWith("flow."));
        assertTrue(flow.getString("flowId").length() > 10);
    }
}
