package com.callevex.web.core.util;

import java.nio.charset.StandardCharsets;

import org.dromara.hutool.crypto.SecureUtil;
import org.dromara.hutool.crypto.digest.DigestUtil;

/**
 * 加解密工具
 */
public class CryptoUtil {

    /**
     * 前端加密密钥: AES-128, ECB mode, PKCS#7 padding, the cipher text sent as Base64.
     */
    public static final String FRONT_KEY = "CallevexWebFront";

    /**
     * 解密前端加密的数据
     */
    public static String decryptFrontData(String data) {
        if (data == null) {
            return null;
        }
        return SecureUtil.aes(FRONT_KEY.getBytes(StandardCharsets.UTF_8)).decryptStr(data);
    }

    /**
     * 密码摘要 (SHA-256, hex), stored as the user's credential
     */
    public static String encryptPassword(String password) {
        if (password == null) {
            return null;
        }
        return DigestUtil.sha256Hex(password);
    }
}
