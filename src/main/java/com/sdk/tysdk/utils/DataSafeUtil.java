package com.sdk.tysdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Signs requests: api_token = md5(action + code + client key), where code is the request's time. */
public final class DataSafeUtil {
    /** The time that the last api_token was made with; sent beside it as "code". */
    public static String code;

    private DataSafeUtil() {
    }

    public static String getApiToken(String action, long time, String clientKey) {
        // Every call overwrites code, so it must be sent with the token it was made with, before
        // another request is signed.
        code = String.valueOf(time);
        return md5(action + code + clientKey);
    }

    static String md5(String text) {
        try {
            // UTF-8, so non-ASCII actions and keys hash the same on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The signum 1 keeps the number non-negative. %032x puts back the leading zeros that
            // BigInteger drops, so the result is always 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
