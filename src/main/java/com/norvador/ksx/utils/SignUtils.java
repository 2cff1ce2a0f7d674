/*
 * Computes an HMAC-SHA256 over the UTF-8 bytes of the data, keyed by the UTF-8 bytes of the key,
 * and writes the 32-byte digest as 64 hex digits.
 */
package com.norvador.ksx.utils;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request data with a key: HMAC-SHA256, as lower-case hex.
 */
public class SignUtils {

    public static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(Charset.forName("UTF-8")))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including null data or a null key, is rethrown unchecked, so callers
            // never get a null result.
            throw new IllegalStateException(e);
        }
    }
}
