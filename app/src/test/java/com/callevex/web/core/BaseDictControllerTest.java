/*
 * Drives the dict routes end to end. Built-in dicts must already exist at start. A LIST dict saved
 * with two items is read back by code, id, items and page. An embedded dict is refused on save,
 * and dicts can be removed by code or by id. Each code gets a random suffix, so repeated runs and
 * other tests never share a dictCode.
 */
package com.callevex.web.core;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.WebTestBase;

import java.util.List;
import java.util.Map;

import org.dromara.hutool.core.data.id.IdUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BaseDictControllerTest extends WebTestBase {

    /**
     * Saves a LIST dict with two new items, as the page sends it (new items carry TMP ids).
     */
    private JSONObject saveColorDict(String code) throws Exception {
        // New items carry placeholder ids TMP1 and TMP2, the way the page sends new rows; the dict
        // is later expected to hold exactly these two items.
        return post("/base/dict/save", Map.of("dictName", "颜色", "dictCode", code, "dictType", "LIST",
                "items", List.of(Map.of("id", "TMP1", "value", "R", "label", "红", "orderNo", 1),
                        Map.of("id", "TMP2", "value", "G", "label", "绿", "orderNo", 2))));
    }

    @Test
    void builtInDictsAndParamsAreSyncedAtStart() throws Exception {
        JSONObject yesNo = get("/base/dict/getByCode", "dictCode", "YesNo").getJSONObject("data");
        assertEquals("Y", yesNo.getString("embed"));
        // The item labels must come back in order, yes then no.
        assertEquals(List.of("是", "否"), yesNo.getJSONArray("items").stream()
                .map(item -> ((JSONObject) item).getString("label")).toList());
        JSONArray list = get("/base/dict/list").getJSONArray("data");
        assertTrue(list.stream().anyMatch(dict -> "LoginType".equals(((JSONObject) dict).getString("dictCode"))));
    }

    @Test
    void saveListDictThenReadItByEveryRoute() throws Exception {
        String code = "Color" + IdUtil.nanoId(6);
        JSONObject saved = saveColorDict(code).getJSONObject("data");
        // The saved dict's transMap carries the display name of its type, translated from LIST.
        assertEquals("列表", saved.getJSONObject("transMap").getString("dictTypeName"));

        JSONArray items = get("/base/dict/items", "dictCode", code).getJSONArray("data");
        assertEquals(2, items.size());
        JSONObject byId = get("/base/dict/getById", "id", saved.getString("id")).getJSONObject("data");
        assertEquals(code, byId.getString("dictCode"));
        // Page numbers start at 1 here; a search by the unique code must find exactly one row.
        JSONObject page = get("/base/dict/page", "_pageNumber", 1, "_pageSize", 5, "searchKey", code)
                .getJSONObject("data");
        assertEquals(1, page.getIntValue("totalRow"));
    }

    @Test
    void unknownDictHasNoItems() throws Exception {
        // An unknown code yields an empty array, not null or an error.
        assertEquals(0, get("/base/dict/items", "dictCode", "NoSuchDict").getJSONArray("data").size());
    }

    @Test
    void embeddedDictCannotBeSaved() throws Exception {
        JSONObject yesNo = get("/base/dict/getByCode", "dictCode", "YesNo").getJSONObject("data");
        // Posting the built-in YesNo back unchanged, with embed Y, must be refused with code 500.
        assertEquals(500, post("/base/dict/save", yesNo).getIntValue("code"));
    }

    @Test
    void deleteByCodeRemovesDict() throws Exception {
        String code = "Color" + IdUtil.nanoId(6);
        saveColorDict(code);
        assertEquals(200, get("/base/dict/deleteByCode", "dictCode", code).getIntValue("code"));
        // After deletion, reading by code answers with a null data field.
        assertNull(get("/base/dict/getByCode", "dictCode", code).get("data"));
    }

    @Test
    void deleteByIdRemovesDict() throws Exception {
        String code = "Color" + IdUtil.nanoId(6);
        String id = saveColorDict(code).getJSONObject("data").getString("id");
        assertEquals(200, get("/base/dict/deleteById", "id", id).getIntValue("code"));
        // Reading by the old id also gives null data.
        assertNull(get("/base/dict/getById", "id", id).get("data"));
    }
}
