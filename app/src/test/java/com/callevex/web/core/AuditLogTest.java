/*
 * Sends requests through the web test helpers and then polls base_audit_log for the row each
 * request leaves, because these rows are saved off the request thread. Each test puts a random
 * nano id into its request so that the lookup by URL and request text finds only its own row. The
 * tests then check the stored title, log type, Java method, user, success flag, time cost and
 * response text.
 */
package com.callevex.web.core;

import com.alibaba.fastjson2.JSONObject;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.Row;

import java.util.List;
import java.util.Map;

import org.dromara.hutool.core.data.id.IdUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Every @AuditLog route writes a base_audit_log row, on the ComAsyncExecutor pool.
 */
class AuditLogTest extends AcModelTestBase {

    /**
     * Waits for the asynchronously saved row of the given request URL whose request content holds the given text.
     */
    private Row auditRow(String url, String requestText) throws InterruptedException {
        // Tries 50 times with a 100 ms sleep between tries, so a row has about five seconds to
        // appear before the test fails.
        for (int i = 0; i < 50; i++) {
            // The text is wrapped in % on both sides, so it only has to occur somewhere in the
            // stored request content; if several rows match, the first one returned is used.
            List<Row> rows = Db.selectListBySql("select * from base_audit_log where request_url = ? and request_content like ?",
                    url, "%" + requestText + "%");
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no audit row for " + url + " " + requestText);
    }

    @Test
    void dictDeleteIsAuditedWithItsTime() throws Exception {
        String code = "Audit" + IdUtil.nanoId(6);
        post("/base/dict/save", Map.of("dictName", "审计", "dictCode", code, "dictType", "LIST"));
        get("/base/dict/deleteByCode", "dictCode", code);
        Row row = auditRow("/base/dict/deleteByCode", code);
        assertEquals("根据编码删除字典", row.getString("title"));
        assertEquals("DELETE", row.getString("log_type"));
        assertEquals("BaseDictController.delDictByCode", row.getString("java_method"));
        // The row must record user id "0" for the caller the helpers send requests as.
        assertEquals("0", row.getString("user_id"));
        assertEquals("Y", row.getString("success"));
        assertTrue(row.getLong("time_cost") > 0);
    }

    @Test
    void failedCallIsAuditedAsFailure() throws Exception {
        // No dict was saved under this random id, so deleteById fails, and its row must carry
        // success N and the error message as response content.
        String id = IdUtil.nanoId(8);
        get("/base/dict/deleteById", "id", id);
        Row row = auditRow("/base/dict/deleteById", id);
        assertEquals("N", row.getString("success"));
        assertEquals("字典[" + id + "]不存在", row.getString("response_content"));
    }

    @Test
    void spelTitleIsFilledIn() throws Exception {
        String text = IdUtil.nanoId(8);
        get("/test/text", "text", text);
        // The title is built from the request's text parameter: for text "abc12345" the expected
        // title is the fixed prefix followed by "abc12345".
        assertEquals("文本" + text, auditRow("/test/text", text).getString("title"));
    }

    @Test
    void plainStringBodyIsWrapped() throws Exception {
        // The route returns a bare string, which must come back inside the usual envelope with
        // code 200 and the string under data.
        JSONObject result = get("/test/text", "text", "abc");
        assertEquals(200, result.getIntValue("code"));
        assertEquals("abc", result.getString("data"));
    }

    @Test
    void acModelReadsAreAudited() throws Exception {
        // Imports the BaseUser model first if it is missing, so the /ac/api/BaseUser routes can be
        // served.
        ensureBaseUserModel();
        String id = IdUtil.nanoId(8);
        String account = "nobody" + IdUtil.nanoId(6);
        assertEquals(200, get("/ac/api/BaseUser/getById", "id", id).getIntValue("code"));
        // The account does not exist, yet the call still answers 200 and is audited; the account
        // in the path is then found inside the stored request content.
        assertEquals(200, get("/ac/api/BaseUser/getBy/account/" + account).getIntValue("code"));
        assertEquals("根据id获取数据模型", auditRow("/ac/api/BaseUser/getById", id).getString("title"));
        assertEquals("SELECT", auditRow("/ac/api/BaseUser/getBy/account/" + account, account).getString("log_type"));
    }
}
