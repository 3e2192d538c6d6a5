/*
 * Checks two things. A dict save without dictType fails with its message, while a save with a type
 * but no items succeeds. Adding or deleting single items through the dictItem routes shows at once
 * in the dict read by code and in the easy-trans dictionary map.
 */
package com.callevex.web.core;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.WebTestBase;

import java.util.List;
import java.util.Map;

import org.dromara.hutool.core.data.id.IdUtil;
import org.dromara.trans.service.impl.DictionaryTransService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Dict saves check the type; item saves and deletes reach the BaseDict cache and the easy-trans
 * dictionary.
 */
class BaseDictItemCacheTest extends WebTestBase {

    @Autowired
    DictionaryTransService dictionaryTransService;

    @Test
    void dictNeedsTypeButNoItems() throws Exception {
        String code = "Kind" + IdUtil.nanoId(6);
        assertEquals("字典类型不可为空", post("/base/dict/save", Map.of("dictName", "类别", "dictCode", code)).getString("msg"));
        assertEquals(200, post("/base/dict/save", Map.of("dictName", "类别", "dictCode", code, "dictType", "LIST"))
                .getIntValue("code"));
    }

    /**
     * Reads the dict through getByCode, the route whose result is held in the BaseDict cache, and
     * lists its item values in returned order.
     */
    private List<String> cachedValues(String code) throws Exception {
        JSONObject dict = get("/base/dict/getByCode", "dictCode", code).getJSONObject("data");
        return dict.getJSONArray("items").stream().map(item -> ((JSONObject) item).getString("value")).toList();
    }

    @Test
    void itemSaveAndDeleteRefreshCachedDictAndLabels() throws Exception {
        String code = "Color" + IdUtil.nanoId(6);
        post("/base/dict/save", Map.of("dictName", "颜色", "dictCode", code, "dictType", "LIST",
                "items", List.of(Map.of("id", "TMP1", "value", "R", "label", "红", "orderNo", 1))));
        // The dict is read once here, so the later reads show whether item changes reach the
        // cached copy.
        assertEquals(List.of("R"), cachedValues(code));

        post("/base/dictItem/save", Map.of("dictCode", code, "value", "B", "label", "蓝", "orderNo", 2));
        assertEquals(List.of("R", "B"), cachedValues(code));
        // Trans map keys join the dict code and the item value with an underscore: for code
        // ColorAbc123, the key ColorAbc123_B maps to the label of B.
        assertEquals("蓝", dictionaryTransService.getDictionaryTransMap().get(code + "_B"));

        get("/base/dictItem/deleteOne", "dictCode", code, "value", "R");
        assertEquals(List.of("B"), cachedValues(code));
        // The deleted value's key must also be gone from the trans map, not just from the dict.
        assertNull(dictionaryTransService.getDictionaryTransMap().get(code + "_R"));
    }
}
