/*
 * Tests the generic model API under /ac/api/{model}. Each test builds its own models with the
 * helpers it inherits, writes rows through save, reads them back through the API or straight from
 * the database, and checks serial numbers, uniqueness, filters, sorting, tree views, translations,
 * cascading deletes, sub rows and model handler hooks.
 */
package com.callevex.web.ac;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.mybatisflex.core.row.Db;

import java.util.List;
import java.util.Map;

import org.dromara.hutool.core.text.NamingCase;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AcApiModelControllerTest extends AcTestBase {

    /**
     * Maps the tree roles onto columns: id is the node, pid the parent, and title the label.
     */
    private static final Map<String, String> TREE_FIELDS = Map.of("idField", "id", "pidField", "pid", "labelField", "title");

    /**
     * A tree model whose status is translated by a dictionary and whose pid by the model itself.
     */
    private String treeModel() throws Exception {
        String table = "t" + rnd();
        // Status is translated through dictionary YesNo into statusText. Pid is translated through
        // this same model into pidText, whose code is the Pascal-case table name; t123, for
        // example, gives T123. The cache settings serve the trans route, and cascadeDelete lets
        // deleting a parent also delete its children.
        Map<String, Object> tree = Map.of("dataType", "TREE", "treeFields", TREE_FIELDS,
                "proConfig", Map.of("cascadeDelete", true,
                        "cacheConfig", Map.of("enable", true, "keyField", "id", "labelField", "title"),
                        "transFields", List.of(Map.of("field", "status", "type", "DICT", "dictCode", "YesNo", "alias", "statusText"),
                                Map.of("field", "pid", "type", "MODEL", "modelCode", NamingCase.toPascalCase(table), "alias", "pidText"))));
        return syncedModel(newApp(), table, tree, List.of(field("pid"), field("title"), field("status"),
                field("qty", "fieldType", "LONG"), logicDeleteField()));
    }

    /**
     * Saves one row, fails unless the answer code is 200, and returns the new row's id.
     */
    private String save(String model, Map<String, Object> row) throws Exception {
        JSONObject result = post("/ac/api/" + model + "/save", row);
        assertEquals(200, result.getIntValue("code"), result.toString());
        return result.getJSONObject("data").getString("id");
    }

    @Test
    void saveFillsSerialNumbersAndChecksUniqueFields() throws Exception {
        // orderNo is built from the prefix with {title} filled in, then the year, then a 3-digit
        // counter starting at 1; code must be unique.
        String model = syncedModel(newApp(), "t" + rnd(), Map.of("proConfig", Map.of("serialFields", List.of(Map.of(
                "field", "orderNo", "type", "MODEL", "prefix", "SO{title}-", "format", "YYYY", "digit", 3, "startNo", 1)))),
                List.of(field("title"), field("order_no", "fieldSize", 64), field("code", "isUnique", "Y")));
        String id = save(model, Map.of("title", "a", "code", "C1"));
        String year = String.valueOf(java.time.Year.now().getValue());
        // With title a, the prefix SO{title}- becomes SOa-; the year follows, then counter 1
        // padded to 3 digits, giving SOa- plus the year plus 001.
        assertEquals("SOa-" + year + "001", get("/ac/api/" + model + "/getById", "id", id).getJSONObject("data").getString("orderNo"));
        // A second C1 is refused, and the message names the field and the value.
        assertEquals("code:C1重复", post("/ac/api/" + model + "/save", Map.of("title", "b", "code", "C1")).getString("msg"));
        save(model, Map.of("title", "b"));
        save(model, Map.of("title", "c"));
        // Changing the first row's code to C2 passes the unique check, since no other row has C2,
        // and the answer carries the updated row.
        assertEquals("C2", post("/ac/api/" + model + "/updateById", Map.of("id", id, "code", "C2")).getJSONObject("data").getString("code"));
        // Looks up a row by field and value given in the path.
        assertEquals("a", get("/ac/api/" + model + "/getBy/code/C2").getJSONObject("data").getString("title"));
    }

    @Test
    void serialNumbersLongerThanTheirDigitsStayWhole() throws Exception {
        // One digit starting at 9, so the second number needs more digits than configured.
        String model = syncedModel(newApp(), "t" + rnd(), Map.of("proConfig", Map.of("serialFields", List.of(Map.of(
                "field", "no", "type", "MODEL", "prefix", "N", "format", "YYYY", "digit", 1, "startNo", 9)))), List.of(field("no")));
        String year = String.valueOf(java.time.Year.now().getValue());
        assertEquals("N" + year + "9", get("/ac/api/" + model + "/getById", "id", save(model, Map.of())).getJSONObject("data").getString("no"));
        // Counter 10 is longer than the single digit allowed, and it is kept whole rather than cut
        // to 0.
        assertEquals("N" + year + "10", get("/ac/api/" + model + "/getById", "id", save(model, Map.of())).getJSONObject("data").getString("no"));
    }

    /**
     * A join translation on a field the model lacks is skipped; the model is still read.
     */
    @Test
    void joinTranslationOnAMissingFieldIsSkipped() throws Exception {
        String app = newApp();
        String other = syncedModel(app, "t" + rnd(), Map.of(), List.of(field("title")));
        // Field nope does not exist on this model, and the translation is configured on it anyway.
        String model = syncedModel(app, "t" + rnd(), Map.of("proConfig", Map.of("transFields", List.of(Map.of("field", "nope",
                "type", "JOIN", "modelCode", other, "joinField", "id", "queryField", "title", "alias", "otherTitle")))), List.of(field("title")));
        save(model, Map.of("title", "a"));
        assertEquals("a", get("/ac/api/" + model + "/list").getJSONArray("data").getJSONObject(0).getString("title"));
    }

    @Test
    void pageListTreeTransAndPreviewReadTheRows() throws Exception {
        String model = treeModel();
        String root = save(model, Map.of("title", "root", "status", "Y", "qty", 1));
        String kid = save(model, Map.of("title", "kid", "pid", root, "status", "N", "qty", 5));
        save(model, Map.of("title", "kid2", "pid", root, "status", "N", "qty", 7));

        // statusEq N keeps kid and kid2. titleLike KID still matches their lower-case titles, and
        // qtyGe 5 keeps qty 5 and 7. Sorting qty descending then puts kid2 (qty 7) before kid (qty
        // 5).
        JSONArray page = get("/ac/api/" + model + "/page", "statusEq", "N", "titleLike", "KID", "qtyGe", 5,
                "_sorts", "qty", "_orders", "desc").getJSONObject("data").getJSONArray("records");
        assertEquals(List.of("kid2", "kid"), page.stream().map(r -> ((JSONObject) r).getString("title")).toList());
        // kid2's status N becomes 否 through the dictionary, and its pid becomes root through the
        // model's own label.
        assertEquals(List.of("否", "root"), List.of(page.getJSONObject(0).getString("statusText"), page.getJSONObject(0).getString("pidText")));
        assertEquals(1, get("/ac/api/" + model + "/list", "_limit", 1).getJSONArray("data").size());
        JSONObject tree = get("/ac/api/" + model + "/tree").getJSONArray("data").getJSONObject(0);
        assertEquals(2, tree.getJSONArray("children").size());
        // With pk the tree starts at kid, and each node's label comes from title.
        assertEquals("kid", get("/ac/api/" + model + "/tree", "pk", kid).getJSONArray("data").getJSONObject(0).getString("label"));
        // A comma-separated value is translated item by item and joined with commas in the same
        // order.
        assertEquals("root,kid", get("/ac/api/" + model + "/trans", "value", root + "," + kid).getString("data"));
        JSONObject preview = get("/ac/api/" + model + "/dataPreview", "limit", 2).getJSONObject("data");
        assertEquals(2, preview.getJSONArray("data").size());
        // The preview reports the parent column taken from the model's pidField.
        assertEquals("pid", preview.getJSONObject("treeConfig").getString("parentField"));
    }

    @Test
    void deleteCascadesToTreeChildrenAndSubRows() throws Exception {
        String app = newApp();
        String line = syncedModel(app, "t" + rnd(), Map.of(), List.of(field("order_id")));
        // A tree model with cascading delete, whose sub model holds line rows joined by orderId =
        // id and deleted together with their main row.
        String model = syncedModel(app, "t" + rnd(), Map.of("dataType", "TREE", "treeFields", TREE_FIELDS,
                "proConfig", Map.of("cascadeDelete", true), "subModels", List.of(Map.of("relAlias", "lines", "fieldCode", "id",
                        "relModelCode", line, "relFieldCode", "orderId", "relType", "MANY", "relDelete", true))),
                List.of(field("pid"), field("title"), logicDeleteField()));
        String root = save(model, Map.of("title", "root"));
        // kid is saved with two empty line rows attached under the alias lines.
        String kid = save(model, Map.of("title", "kid", "pid", root, "lines", List.of(Map.of(), Map.of())));
        String other = save(model, Map.of("title", "other"));

        // Deleting root also deletes its child kid, so 2 rows are counted; the deleted line rows
        // are not part of that count.
        assertEquals(2, get("/ac/api/" + model + "/deleteById", "id", root).getIntValue("data"));
        assertEquals(List.of(other), get("/ac/api/" + model + "/list").getJSONArray("data").stream()
                .map(r -> ((JSONObject) r).getString("id")).toList());
        // kid's line rows are gone from the line table itself.
        assertEquals(0L, Db.selectCount("select count(*) from " + tableOf(line) + " where order_id = ?", kid));
        // Deletes by a field condition in the body, which removes the last remaining row.
        post("/ac/api/" + model + "/deleteBy", Map.of("title", "other"));
        assertEquals(0, get("/ac/api/" + model + "/list").getJSONArray("data").size());
    }

    /**
     * The null and empty switches work on date and number fields as on text ones.
     */
    @Test
    void nullAndEmptySwitchesWorkOnDateAndNumberFields() throws Exception {
        String model = syncedModel(newApp(), "t" + rnd(), Map.of(), List.of(field("title"),
                field("born", "fieldType", "DATE"), field("qty", "fieldType", "LONG")));
        save(model, Map.of("title", "a", "born", "2020-01-02", "qty", 3));
        save(model, Map.of("title", "b"));
        // Each pair is a query key and the one title expected back; row b has neither born nor
        // qty, and row a has both.
        for (List<String> query : List.of(List.of("bornisNull", "b"), List.of("qtyNotNull", "a"), List.of("qtyisEmpty", "b"),
                List.of("bornNotEmpty", "a"))) {
            // Each switch is sent with the value true.
            JSONObject page = get("/ac/api/" + model + "/page", query.get(0), "true");
            assertEquals(List.of(query.get(1)), page.getJSONObject("data").getJSONArray("records").stream()
                    .map(r -> ((JSONObject) r).getString("title")).toList(), query.get(0) + ": " + page);
        }
    }

    /**
     * A translated label follows the row when it is changed or deleted.
     */
    @Test
    void transFollowsChangedAndDeletedRows() throws Exception {
        String model = syncedModel(newApp(), "t" + rnd(), Map.of("proConfig", Map.of("cacheConfig",
                Map.of("enable", true, "keyField", "id", "labelField", "title"))), List.of(field("title")));
        String id = save(model, Map.of("title", "Frank"));
        assertEquals("Frank", get("/ac/api/" + model + "/trans", "value", id).getString("data"));
        post("/ac/api/" + model + "/updateById", Map.of("id", id, "title", "Frank2"));
        // After an update, trans gives the new title and not an older label.
        assertEquals("Frank2", get("/ac/api/" + model + "/trans", "value", id).getString("data"));
        get("/ac/api/" + model + "/deleteById", "id", id);
        // Once the row is deleted, trans has no label for the id and gives back the id itself.
        assertEquals(id, get("/ac/api/" + model + "/trans", "value", id).getString("data"));
    }

    private static String tableOf(String modelCode) {
        // Reads the model's physical table name from ac_model, for raw SQL checks.
        return Db.selectOneBySql("select table_name from ac_model where model_code = ?", modelCode).getString("table_name");
    }

    /**
     * Sub rows are saved and read with their main row; an unknown main id gets none of them.
     */
    @Test
    void subModelRowsBelongToTheirMainRowOnly() throws Exception {
        String app = newApp();
        String line = syncedModel(app, "t" + rnd(), Map.of(), List.of(field("order_id"), field("item")));
        // The sub model links lines by orderId to the main row's id, one main row to many lines.
        String model = syncedModel(app, "t" + rnd(), Map.of("subModels", List.of(Map.of("relAlias", "lines",
                "fieldCode", "id", "relModelCode", line, "relFieldCode", "orderId", "relType", "MANY"))), List.of(field("title")));
        String id = save(model, Map.of("title", "o", "lines", List.of(Map.of("item", "a"), Map.of("item", "b"))));
        assertEquals(2, get("/ac/api/" + model + "/getById", "id", id).getJSONObject("data").getJSONArray("lines").size());
        // An unknown id still gets a data object, whose lines list is empty.
        assertEquals(0, get("/ac/api/" + model + "/getById", "id", "nope").getJSONObject("data").getJSONArray("lines").size());
    }

    /**
     * base_user imported as a model with its handler: beforeSave sets the password, afterSave answers.
     */
    @Test
    void modelHandlerHooksRunOnSave() throws Exception {
        // Any BaseUser model left in place is deleted first, so that the import below can take
        // that code, which is then asserted.
        JSONArray existing = get("/ac/model/page", "searchKey", "BaseUser").getJSONObject("data").getJSONArray("records");
        for (Object model : existing) {
            get("/ac/model/deleteById", "modelId", ((JSONObject) model).getString("modelId"));
        }
        JSONObject model = post("/ac/model/importFromDb", Map.of("appCode", newApp(), "modelName", "用户", "modelType", "T",
                "tableName", "base_user")).getJSONObject("data");
        assertEquals("BaseUser", model.getString("modelCode"));
        // Names the handler class whose hooks run when rows of this model are saved.
        model.put("modelHandler", "com.callevex.web.core.service.BaseUserService");
        post("/ac/model/save", model);

        String account = "u" + rnd();
        // The request carries no password.
        JSONObject result = post("/ac/api/BaseUser/save", Map.of("account", account, "userName", "U"));
        // The message comes from the handler's afterSave hook.
        assertTrue(result.getString("msg").startsWith("用户创建完成"), result.toString());
        // A credential longer than 20 characters can only have been set by beforeSave, since the
        // request sent none.
        assertTrue(Db.selectOneBySql("select credential from base_user where account = ?", account).getString("credential").length() > 20);
    }
}
