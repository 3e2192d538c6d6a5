/*
 * Tests dataset definitions: a MODEL dataset built from joined models, SQL datasets with bound
 * parameters and paging, generated codes, and deletion. A definition is either previewed without
 * saving or saved with /ac/dataset/save and then read through the public
 * /ac/api/dataset/{code}/data route. The two static helpers pull one column out of a row array and
 * build an SQL dataset config.
 */
package com.callevex.web.ac;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class AcDatasetControllerTest extends AcTestBase {

    /**
     * Values of one key across all rows, kept in row order, so an equality check on the list also
     * checks how the result was sorted.
     */
    private static List<String> column(JSONArray rows, String key) {
        return rows.stream().map(r -> ((JSONObject) r).getString(key)).toList();
    }

    /**
     * The smallest config of an SQL dataset: its type and the statement text.
     */
    private static Map<String, Object> sqlConfig(String sql) {
        return Map.of("type", "SQL", "sql", sql);
    }

    /**
     * Orders (logic delete) joined to lines (none): deleted orders and orders with a status drop out.
     */
    @Test
    void modelDatasetJoinsAndFiltersAndIsReadThroughTheApi() throws Exception {
        String app = newApp();
        // The order model uses logic delete; the line model's order_id column appears as orderId
        // in the API and is joined to the order id below.
        String order = syncedModel(app, "t" + rnd(), Map.of(), List.of(field("title"), field("status"), logicDeleteField()));
        String line = syncedModel(app, "t" + rnd(), Map.of(), List.of(field("order_id"), field("item")));
        // Three orders are made: open has a line and no status, done has status Y, and gone is
        // deleted right after it is saved. Only open should pass the filters.
        String open = post("/ac/api/" + order + "/save", Map.of("title", "open")).getJSONObject("data").getString("id");
        post("/ac/api/" + line + "/save", Map.of("orderId", open, "item", "x"));
        post("/ac/api/" + order + "/save", Map.of("title", "done", "status", "Y"));
        String gone = post("/ac/api/" + order + "/save", Map.of("title", "gone")).getJSONObject("data").getString("id");
        get("/ac/api/" + order + "/deleteById", "id", gone);

        // The builder joins line b to order a on b.orderId = a.id, selects a.title and b.item
        // (aliased lineItem), keeps rows where a.status IS_EMPTY, and sorts by title ascending.
        Map<String, Object> config = Map.of("type", "MODEL", "builder", Map.of(
                "main", Map.of("tableKey", "a", "modelCode", order, "alias", "a"),
                "joins", List.of(Map.of("tableKey", "b", "modelCode", line, "alias", "b", "joinField", "orderId", "mainField", "id")),
                "fields", List.of(Map.of("fieldKey", "a.title"), Map.of("fieldKey", "b.item", "alias", "lineItem")),
                "conditions", List.of(Map.of("fieldKey", "a.status", "condition", "IS_EMPTY", "type", "FIXED_VALUE", "value", "1")),
                "groups", List.of(), "orders", List.of(Map.of("fieldKey", "a.title", "order", "ASC"))));
        String code = "ds" + rnd();
        Map<String, Object> dataset = Map.of("appCode", app, "datasetCode", code, "datasetName", "订单", "queryType", "LIST",
                "datasetConfig", config, "datasetFields", List.of(Map.of("field", "title", "title", "标题")));
        // The preview runs the unsaved definition with empty params; its columns come from the
        // selected fields, including the alias lineItem, rather than from datasetFields.
        JSONObject preview = post("/ac/dataset/previewData", Map.of("dataset", dataset, "params", Map.of())).getJSONObject("data");
        assertEquals(List.of("title", "lineItem"), column(preview.getJSONArray("columns"), "field"));
        assertEquals("x", preview.getJSONArray("data").getJSONObject(0).getString("lineItem"));
        // Only open remains: done is dropped by the status condition and gone by logic delete.
        assertEquals(List.of("open"), column(preview.getJSONArray("data"), "title"));

        // Once the dataset is saved, the same filtered result must come through the public data
        // route.
        post("/ac/dataset/save", dataset);
        assertEquals(List.of("open"), column(get("/ac/api/dataset/" + code + "/data").getJSONArray("data"), "title"));
        String id = get("/ac/dataset/page", "appCode", app).getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("datasetId");
        assertEquals(code, get("/ac/dataset/getById", "datasetId", id).getJSONObject("data").getString("datasetCode"));
        // The field list follows datasetFields, which names only title and not the lineItem
        // column.
        assertEquals(List.of("title"), column(get("/ac/dataset/getFieldList", "datasetCode", code).getJSONArray("data"), "value"));
        assertEquals(List.of(code), column(get("/ac/dataset/groupDatasetByApp", "appCode", app).getJSONArray("data")
                .getJSONObject(0).getJSONArray("options"), "value"));
    }

    @Test
    void sqlDatasetBindsItsParameters() throws Exception {
        String app = newApp();
        String code = "ds" + rnd();
        // #{app} is bound as a parameter and ${n} is put into the SQL text; the if block is added
        // only when n is given.
        post("/ac/dataset/save", Map.of("appCode", app, "datasetCode", code, "datasetName", "SQL", "datasetConfig",
                sqlConfig("select app_code from ac_app where app_code = #{app} <if test=\"n != null\">and 1 = ${n}</if>")));
        assertEquals(List.of(app), column(get("/ac/api/dataset/" + code + "/data", "app", app).getJSONArray("data"), "appCode"));
        // With n = 2 the condition becomes 1 = 2, so no row comes back even though the app
        // matches.
        assertEquals(0, get("/ac/api/dataset/" + code + "/data", "app", app, "n", 2).getJSONArray("data").size());
    }

    @Test
    void apiDataReturnsTheAskedPage() throws Exception {
        String code = "ds" + rnd();
        post("/ac/dataset/save", Map.of("appCode", newApp(), "datasetCode", code, "datasetName", "d",
                "datasetConfig", sqlConfig("select 1 as n union all select 2 union all select 3")));
        // Of three rows, page 2 with size 2 holds only the third, n = 3; without paging parameters
        // all three rows are returned.
        assertEquals(List.of("3"), column(get("/ac/api/dataset/" + code + "/data", "_pageNumber", 2, "_pageSize", 2).getJSONArray("data"), "n"));
        assertEquals(3, get("/ac/api/dataset/" + code + "/data").getJSONArray("data").size());
    }

    @Test
    void newDatasetsWithoutCodeGetTheirOwnCodes() throws Exception {
        String app = newApp();
        // Two saves without a datasetCode must both succeed, and the page below shows each dataset
        // received its own generated code.
        for (int i = 0; i < 2; i++) {
            assertEquals(200, post("/ac/dataset/save", Map.of("appCode", app, "datasetName", "d" + i,
                    "datasetConfig", sqlConfig("select 1"))).getIntValue("code"));
        }
        JSONArray records = get("/ac/dataset/page", "appCode", app).getJSONObject("data").getJSONArray("records");
        assertEquals(2, records.size());
        assertNotEquals(records.getJSONObject(0).getString("datasetCode"), records.getJSONObject(1).getString("datasetCode"));
    }

    @Test
    void deletedDatasetIsNoLongerServed() throws Exception {
        String code = "ds" + rnd();
        post("/ac/dataset/save", Map.of("appCode", newApp(), "datasetCode", code, "datasetName", "d", "datasetConfig", sqlConfig("select 1 as a")));
        assertEquals(1, get("/ac/api/dataset/" + code + "/data").getJSONArray("data").size());
        // searchKey finds the dataset by its code so its id can be used for the delete.
        String id = get("/ac/dataset/page", "searchKey", code).getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("datasetId");
        get("/ac/dataset/deleteById", "datasetId", id);
        // After deletion the data route answers with the empty-dataset message instead of rows.
        assertEquals("数据集为空", get("/ac/api/dataset/" + code + "/data").getString("msg"));
    }
}
