/*
 * Tests the model endpoints: design lookups over saved models, saving under a new code, deletion,
 * listing database tables and views, importing a table as a model, and syncing models to the
 * database in the NORMAL, STRICT, CLEAR, DROP and FORMDB modes. A sync runs asynchronously; the
 * sync helper of AcTestBase starts it and polls its status every 50 ms for up to 200 rounds, and
 * assertSynced checks the per-model entry. Many tests check the result in the database itself,
 * through Db queries on information_schema or on the generated table, because the endpoints report
 * only a status. Every model saved here starts with the key field id, followed by the given
 * fields.
 */
package com.callevex.web.ac;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.mybatisflex.core.row.Db;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AcModelControllerTest extends AcTestBase {

    /**
     * Values of one key across an option list, in list order, so list equality also checks the
     * order.
     */
    private static List<String> values(JSONArray options, String key) {
        return options.stream().map(o -> ((JSONObject) o).getString(key)).toList();
    }

    @Test
    void designRoutesReadTheSavedModel() throws Exception {
        String app = newApp();
        // The line model carries order_id; the order model below links to it through a MANY
        // subModel aliased lines, which joins the order's id to the line's orderId.
        String lineCode = saveModel(app, "t" + rnd(), Map.of(), List.of(field("order_id"))).getString("modelCode");
        JSONObject model = saveModel(app, "t" + rnd(), Map.of("subModels", List.of(Map.of("relAlias", "lines",
                "fieldCode", "id", "relModelCode", lineCode, "relFieldCode", "orderId", "relType", "MANY"))),
                List.of(field("title"), logicDeleteField()));
        String code = model.getString("modelCode");

        // Both models of the app are counted; the sort parameters do not change the total.
        JSONObject page = get("/ac/model/page", "appCode", app, "_sorts", "modelCode", "_orders", "desc").getJSONObject("data");
        assertEquals(2, page.getIntValue("totalRow"));
        JSONObject byIds = get("/ac/model/getModelByIds", "modelIds", model.getString("modelId")).getJSONArray("data").getJSONObject(0);
        assertEquals(code, byIds.getString("modelCode"));
        assertTrue(byIds.containsKey("normalFields"));
        // The stored model has three fields: id, title and the logic delete field.
        assertEquals(3, get("/ac/model/getById", "id", model.getString("modelId")).getJSONObject("data").getJSONArray("fields").size());
        assertTrue(values(get("/ac/model/list").getJSONArray("data"), "modelCode").contains(code));
        // The field list and the query field list both leave out the logic delete field, which
        // leaves id and title.
        assertEquals(List.of("id", "title"), values(get("/ac/model/fieldList", "modelCode", code).getJSONArray("data"), "value"));
        assertEquals(List.of("id", "title"), values(get("/ac/model/queryFieldList", "modelCode", code).getJSONArray("data"), "value"));
        // The form field list also offers the subModel alias lines after the model's own fields.
        assertEquals(List.of("id", "title", "lines"), values(get("/ac/model/modelFormFieldList", "modelCode", code).getJSONArray("data"), "value"));
        // Referenced models come from subModels, so only the line model is listed.
        assertEquals(List.of(lineCode), values(get("/ac/model/getRefModelList", "modelCode", code).getJSONArray("data"), "value"));
        // Two entries are expected for this app, and none for an app code that was never created.
        assertEquals(2, get("/ac/model/cascadeFields", "appCode", app).getJSONArray("data").size());
        assertEquals(0, get("/ac/model/cascadeFields", "appCode", "none" + rnd()).getJSONArray("data").size());
        // Six embedded fields are expected; this call takes no app or model parameter.
        assertEquals(6, get("/ac/model/getEmbedFields").getJSONArray("data").size());
        assertTrue(values(get("/ac/model/getModelServiceList").getJSONArray("data"), "label").contains("baseUserService"));
        // Compared as sets because the order of the options inside the group is not what is being
        // checked.
        assertEquals(Set.of(lineCode, code), Set.copyOf(values(get("/ac/model/groupModelByApp", "appCode", app)
                .getJSONArray("data").getJSONObject(0).getJSONArray("options"), "value")));
    }

    @Test
    void anEditedModelIsSavedUnderANewCode() throws Exception {
        // Only the code of the stored copy is changed; saving it again must give a model under the
        // new code with the same fields, id and name.
        JSONObject stored = saveModel(newApp(), "t" + rnd(), Map.of(), List.of(field("name")));
        stored.put("modelCode", stored.getString("modelCode") + "X");
        JSONObject result = post("/ac/model/save", stored);
        assertEquals(200, result.getIntValue("code"), result.toString());
        assertEquals(List.of("id", "name"), values(get("/ac/model/fieldList", "modelCode", stored.getString("modelCode")).getJSONArray("data"), "value"));
    }

    @Test
    void deleteByIdRemovesModelAndFields() throws Exception {
        JSONObject model = saveModel(newApp(), "t" + rnd(), Map.of(), List.of(field("name")));
        get("/ac/model/deleteById", "modelId", model.getString("modelId"));
        assertNull(get("/ac/model/getById", "id", model.getString("modelId")).get("data"));
        // The field table is queried directly: no row with deleted = 0 may remain for the deleted
        // model's code.
        assertEquals(0L, Db.selectCount("select count(*) from ac_model_field where deleted = 0 and model_code = ?", model.getString("modelCode")));
    }

    @Test
    void tablesAndViewsAreListedWithColumns() throws Exception {
        // A view created directly in the database must be listed next to the ac_app table.
        String view = "v" + rnd();
        Db.updateBySql("create view " + view + " as select app_code from ac_app");
        JSONArray tables = get("/ac/model/getTableAndViews").getJSONArray("data");
        assertTrue(values(tables, "value").containsAll(List.of("ac_app", view)), tables.toString());
        JSONObject withColumns = get("/ac/model/getTableAndViewsColumns").getJSONArray("data").stream()
                .map(JSONObject.class::cast).filter(o -> view.equals(o.getString("value"))).findFirst().orElseThrow();
        assertEquals(List.of("app_code"), withColumns.getList("columns", String.class));
        // After the view is redefined with app_name, the next call must show the new column, so
        // the column lists are read again on each call rather than kept from the first one.
        Db.updateBySql("create or replace view " + view + " as select app_code, app_name from ac_app");
        assertTrue(get("/ac/model/getTableAndViewsColumns").getJSONArray("data").stream().map(JSONObject.class::cast)
                .anyMatch(o -> view.equals(o.getString("value")) && o.getList("columns", String.class).contains("app_name")));
    }

    @Test
    void importFromDbMakesASyncedModelOfATable() throws Exception {
        String table = "t" + rnd();
        // The test expects item_name to become the field code itemName, datetime to map to DATE,
        // the int column deleted to become LOGIC_DELETE, and only id to be the key.
        Db.updateBySql("create table " + table + " (id varchar(32) primary key, item_name varchar(64) not null comment '名称',"
                + " born datetime, deleted int not null default 0)");
        JSONObject model = post("/ac/model/importFromDb", Map.of("appCode", newApp(), "modelName", "导入", "modelType", "T",
                "tableName", table)).getJSONObject("data");
        // The table already exists, so the imported model is marked SYNCED straight away.
        assertEquals("SYNCED", model.getString("syncStatus"));
        assertEquals(List.of("id:STRING:Y", "itemName:STRING:N", "born:DATE:N", "deleted:LOGIC_DELETE:N"), model.getJSONArray("fields")
                .stream().map(JSONObject.class::cast).map(f -> f.getString("fieldCode") + ":" + f.getString("fieldType") + ":" + f.getString("isPk")).toList());
    }

    @Test
    void normalSyncCreatesTheTableAndWritesHistory() throws Exception {
        String table = "t" + rnd();
        // name is given size 20 and notNull Y; the query below must then find that column as not
        // nullable in the current schema.
        String code = syncedModel(newApp(), table, Map.of(), List.of(field("name", "fieldSize", 20, "notNull", "Y")));
        assertEquals(1L, Db.selectCount("select count(*) from information_schema.columns where table_schema = database()"
                + " and table_name = ? and column_name = 'name' and is_nullable = 'NO'", table));
        // A successful first sync writes a history row whose log starts with CREATE TABLE.
        assertEquals(1L, Db.selectCount("select count(*) from ac_model_sync_his where model_code = ? and sync_success = 'Y'"
                + " and sync_log like 'CREATE TABLE%'", code));
        assertEquals("SYNCED", Db.selectOneBySql("select sync_status from ac_model where model_code = ?", code).getString("sync_status"));
    }

    @Test
    void strictClearAndDropSyncs() throws Exception {
        String table = "t" + rnd();
        // The fields are id, name and extra, so removing index 2 below drops extra from the model.
        JSONObject model = saveModel(newApp(), table, Map.of(), List.of(field("name"), field("extra")));
        String id = model.getString("modelId");
        assertSynced(sync("NORMAL", id), id);
        // A row is inserted before the STRICT sync to show that STRICT drops the extra column but
        // keeps the rows.
        Db.updateBySql("insert into " + table + " (id, name) values ('1', 'a')");
        JSONObject stored = get("/ac/model/getById", "id", id).getJSONObject("data");
        stored.getJSONArray("fields").remove(2);
        post("/ac/model/save", stored);
        assertSynced(sync("STRICT", id), id);
        assertEquals(0L, Db.selectCount("select count(*) from information_schema.columns where table_schema = database()"
                + " and table_name = ? and column_name = 'extra'", table));
        assertEquals(1L, Db.selectCount("select count(*) from " + table));
        // CLEAR empties the table. DROP, run after a new row is added, also ends with zero rows,
        // and the count query still runs, so the table exists afterwards.
        assertSynced(sync("CLEAR", id), id);
        assertEquals(0L, Db.selectCount("select count(*) from " + table));
        Db.updateBySql("insert into " + table + " (id, name) values ('2', 'b')");
        assertSynced(sync("DROP", id), id);
        assertEquals(0L, Db.selectCount("select count(*) from " + table));
    }

    /**
     * STRICT renames the column of a renamed field and keeps its data.
     */
    @Test
    void strictSyncRenamesAColumnWithItsData() throws Exception {
        String table = "t" + rnd();
        String id = saveModel(newApp(), table, Map.of(), List.of(field("name"))).getString("modelId");
        assertSynced(sync("NORMAL", id), id);
        Db.updateBySql("insert into " + table + " (id, name) values ('1', 'a')");
        JSONObject stored = get("/ac/model/getById", "id", id).getJSONObject("data");
        // Index 1 is name, right after id; changing only its colName makes STRICT rename the
        // column, so the value a stays in row 1 under name2.
        stored.getJSONArray("fields").getJSONObject(1).put("colName", "name2");
        post("/ac/model/save", stored);
        assertSynced(sync("STRICT", id), id);
        assertEquals("a", Db.selectOneBySql("select name2 from " + table).getString("name2"));
    }

    /**
     * A FORMDB sync whose table is missing fails and leaves the model as it was.
     */
    @Test
    void formDbSyncWithoutTableKeepsTheModel() throws Exception {
        // No NORMAL sync ran, so the table was never created and FORMDB reports ERROR under the
        // model id.
        String id = saveModel(newApp(), "t" + rnd(), Map.of(), List.of(field("name"))).getString("modelId");
        assertEquals("ERROR", sync("FORMDB", id).getJSONObject("statusMap").getString(id));
        // The model still has id and name, so the failed sync did not rewrite its fields.
        assertEquals(2, get("/ac/model/getById", "id", id).getJSONObject("data").getJSONArray("fields").size());
    }

    /**
     * FORMDB saves the model anew from the table; the result still stands under the requested id.
     */
    @Test
    void formDbSyncReportsUnderTheRequestedId() throws Exception {
        String table = "t" + rnd();
        String id = saveModel(newApp(), table, Map.of(), List.of(field("name"))).getString("modelId");
        assertSynced(sync("NORMAL", id), id);
        assertSynced(sync("FORMDB", id), id);
        // The model is found again by its table name because FORMDB saves it anew; its fields read
        // back from the table are id and name.
        String code = Db.selectOneBySql("select model_code from ac_model where table_name = ? and deleted = 0", table).getString("model_code");
        assertEquals(List.of("id", "name"), values(get("/ac/model/fieldList", "modelCode", code).getJSONArray("data"), "value"));
    }

    /**
     * A renamed table with a renamed column is altered once: the column diff must not run again
     * on the renamed table.
     */
    @Test
    void renamedTableAndColumnSyncInOneStep() throws Exception {
        String table = "t" + rnd();
        JSONObject model = saveModel(newApp(), table, Map.of(), List.of(field("qty", "fieldType", "LONG")));
        String id = model.getString("modelId");
        assertSynced(sync("NORMAL", id), id);
        JSONObject stored = get("/ac/model/getById", "id", id).getJSONObject("data");
        // The table and the column of field index 1 are both renamed before a single NORMAL sync;
        // afterwards qty2 must exist in the renamed table.
        stored.put("tableName", table + "x");
        stored.getJSONArray("fields").getJSONObject(1).put("colName", "qty2");
        post("/ac/model/save", stored);
        assertSynced(sync("NORMAL", id), id);
        assertEquals(1L, Db.selectCount("select count(*) from information_schema.columns where table_schema = database()"
                + " and table_name = ? and column_name = 'qty2'", table + "x"));
    }

    /**
     * A view gains a column, also after it was read once: its sync adds the field to the model,
     * and the cached field list shows it.
     */
    @Test
    void viewSyncAddsNewColumnsToTheModel() throws Exception {
        String view = "v" + rnd();
        // The view exposes app_id as id, plus app_code; the model declares only id.
        Db.updateBySql("create view " + view + " as select app_id as id, app_code from ac_app");
        JSONObject model = post("/ac/model/save", Map.of("appCode", newApp(), "modelName", "视图", "modelType", "V",
                "tableName", view, "fields", List.of(field("id", "isPk", "Y")))).getJSONObject("data");
        String code = model.getString("modelCode");
        // The field list is read before the sync, so only id is cached; the later reads show that
        // the sync replaced that cached list.
        assertEquals(List.of("id"), values(get("/ac/model/fieldList", "modelCode", code).getJSONArray("data"), "value"));
        assertSynced(sync("NORMAL", model.getString("modelId")), model.getString("modelId"));
        assertEquals(List.of("id", "appCode"), values(get("/ac/model/fieldList", "modelCode", code).getJSONArray("data"), "value"));
        // Redefining the view with qty and syncing again must append the new field after the ones
        // already there.
        Db.updateBySql("create or replace view " + view + " as select app_id as id, app_code, 1 as qty from ac_app");
        assertSynced(sync("NORMAL", model.getString("modelId")), model.getString("modelId"));
        assertEquals(List.of("id", "appCode", "qty"), values(get("/ac/model/fieldList", "modelCode", code).getJSONArray("data"), "value"));
    }
}
