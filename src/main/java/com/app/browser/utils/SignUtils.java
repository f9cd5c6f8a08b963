/*
 * URL-encodes request parameters and signs them with a lower-case hex MD5 digest. signParams
 * hashes whatever text it is given, so callers encode first.
 */
package com.app.browser.utils;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Signing of the sync requests, and the hash names of the native library folders.
 */
public class SignUtils {

    public static String encodeParams(String params) {
        try {
            return URLEncoder.encode(params, "UTF-8");
        } catch (Exception e) {
            // If UTF-8 encoding fails, the raw text is returned and params stay unencoded.
            return params;
        }
    }

    public static String signParams(String encoded) {
        return toHashString(encoded);
    }

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String toHashString(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, so 0xF0 prints as "f0" and not as a
                // negative number; %02x keeps leading zeros, e.g. "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
