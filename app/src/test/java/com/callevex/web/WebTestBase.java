/*
 * Base for integration tests: it boots the full application on a MariaDB test database, created if
 * absent, and drives the routes through MockMvc. Requests go through call, which adds a browser
 * User-Agent, plus the satoken header when a token is given, and parses the response body as JSON.
 * get and post act as root, whose token is fetched by logging in on first use.
 */
package com.callevex.web;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.core.util.CryptoUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.dromara.hutool.crypto.SecureUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Starts the whole program against the test database and calls its routes as a client would.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://${DB_HOST:127.0.0.1}:${DB_PORT:3306}/"
        + "${TEST_DB_NAME:callevex_test}?adapter=mysql&nullDatabaseMeansCurrent=true&createDatabaseIfNotExist=true")
@AutoConfigureMockMvc
public abstract class WebTestBase {

    @Autowired
    protected MockMvc mockMvc;

    /**
     * Held per test instance; JUnit by default makes one instance per test method, so each test
     * that needs the token logs in once.
     */
    private String rootToken;

    /**
     * Encrypts a password as the browser does before it is sent.
     */
    protected static String frontEncrypt(String password) {
        // Mirrors CryptoUtil.decryptFrontData: AES with the same key, with Base64 output.
        return SecureUtil.aes(CryptoUtil.FRONT_KEY.getBytes(StandardCharsets.UTF_8)).encryptBase64(password);
    }

    protected JSONObject login(String account, String password) throws Exception {
        // Sent with no token, since login needs none.
        return postAs(null, "/base/auth/login", Map.of("account", account, "password", frontEncrypt(password)));
    }

    protected String rootToken() throws Exception {
        if (rootToken == null) {
            // The token is read from data.token.tokenValue of the login answer.
            rootToken = login("root", "root").getJSONObject("data").getJSONObject("token").getString("tokenValue");
        }
        return rootToken;
    }

    /**
     * GET as root; params alternate name and value.
     */
    protected JSONObject get(String url, Object... params) throws Exception {
        return getAs(rootToken(), url, params);
    }

    protected JSONObject getAs(String token, String url, Object... params) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(url);
        // Reads the arguments in name, value pairs; for example ("id", 5, "x") sends id=5 and
        // drops the unpaired x.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        return call(token, request);
    }

    protected JSONObject post(String url, Object body) throws Exception {
        return postAs(rootToken(), url, body);
    }

    protected JSONObject postAs(String token, String url, Object body) throws Exception {
        return call(token, MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(body)));
    }

    protected JSONObject call(String token, MockHttpServletRequestBuilder request) throws Exception {
        request.header("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) Chrome/120.0 Safari/537.36");
        if (token != null) {
            request.header("satoken", token);
        }
        // Read as UTF-8, so that Chinese messages compare correctly.
        String body = mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSON.parseObject(body);
    }
}
