package com.sdk.tysdk.utils.des;

/** Base64 as the web pages send it (order texts). */
public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String data) {
        // DEFAULT skips line breaks in the input; malformed input throws IllegalArgumentException.
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
