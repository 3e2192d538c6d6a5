/*
 * Checks login and access through the helpers: root with password root gets a token under data, a
 * wrong password fails with the account-or-password message, a protected route called with no user
 * answers code 401, and the OpenAPI document lists the login path without any login.
 */
package com.callevex.web.core;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.WebTestBase;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AuthControllerTest extends WebTestBase {

    @Test
    void rootLogsInAndGetsToken() throws Exception {
        JSONObject result = login("root", "root");
        assertEquals(200, result.getIntValue("code"));
        assertTrue(result.getJSONObject("data").getBooleanValue("success"));
        assertNotNull(result.getJSONObject("data").getJSONObject("token").getString("tokenValue"));
    }

    @Test
    void wrongPasswordGetsAccountError() throws Exception {
        JSONObject result = login("root", "not-root");
        // On failure, success and msg sit at the top level of the result, while on success the
        // flag is read from inside data.
        assertFalse(result.getBooleanValue("success"));
        assertEquals("账号或密码错误", result.getString("msg"));
    }

    @Test
    void routesNeedLogin() throws Exception {
        assertEquals(401, getAs(null, "/base/dict/list").getIntValue("code"));
    }

    @Test
    void apiDocsAnswerWithoutLogin() throws Exception {
        // The docs must include an entry for the login route itself.
        assertNotNull(getAs(null, "/v3/api-docs").getJSONObject("paths").getJSONObject("/base/auth/login"));
    }
}
