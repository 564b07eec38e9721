/*
 * Forwards debug and error messages unchanged to Android's Log under the given tag.
 */
package com.sdk.tysdk.utils;

import android.util.Log;

/** The SDK's log. */
public final class LG {
    private LG() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
