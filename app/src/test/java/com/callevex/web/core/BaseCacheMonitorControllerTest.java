/*
 * Exercises the cache monitor routes against the BaseDict cache. Reading the YesNo dict by code
 * fills the entry findByCode.YesNo. That entry must then appear in the cache tree, be readable,
 * and be gone after a single-key clear or a clear of all caches.
 */
package com.callevex.web.core;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.WebTestBase;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BaseCacheMonitorControllerTest extends WebTestBase {

    /**
     * Walks the tree from treeCache, where top-level nodes are caches matched by cacheName and
     * their children are entries matched by cacheKey; it returns true only when that pair is
     * present.
     */
    private boolean cached(String cacheName, String cacheKey) throws Exception {
        JSONArray tree = get("/base/baseCacheMonitor/treeCache").getJSONArray("data");
        return tree.stream().map(JSONObject.class::cast)
                .filter(node -> cacheName.equals(node.getString("cacheName")))
                .flatMap(node -> node.getJSONArray("children").stream())
                .anyMatch(key -> cacheKey.equals(((JSONObject) key).getString("cacheKey")));
    }

    @Test
    void cachedDictIsListedReadAndCleared() throws Exception {
        get("/base/dict/getByCode", "dictCode", "YesNo");
        assertTrue(cached("BaseDict", "findByCode.YesNo"));
        JSONObject info = get("/base/baseCacheMonitor/getCacheInfo", "cacheName", "BaseDict",
                "cacheKey", "findByCode.YesNo");
        assertNotNull(info.getJSONObject("data"));

        get("/base/baseCacheMonitor/clearCache", "cacheName", "BaseDict", "cacheKey", "findByCode.YesNo");
        assertTrue(!cached("BaseDict", "findByCode.YesNo"));
    }

    @Test
    void clearAllCacheEmptiesEveryCache() throws Exception {
        get("/base/dict/getByCode", "dictCode", "YesNo");
        // A full clear must also drop the dict entry that was just filled.
        assertEquals(200, get("/base/baseCacheMonitor/clearAllCache").getIntValue("code"));
        assertTrue(!cached("BaseDict", "findByCode.YesNo"));
    }
}
