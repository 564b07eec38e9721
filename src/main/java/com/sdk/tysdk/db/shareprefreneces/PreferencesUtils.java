/*
 * Stores the inited flag as the boolean "inited" in the private preferences file "tysdk"; apply()
 * writes it in the background.
 */
package com.sdk.tysdk.db.shareprefreneces;

import android.content.Context;

public final class PreferencesUtils {
    private static final String FILE = "tysdk";

    private PreferencesUtils() {
    }

    public static void saveInitedStatus(boolean inited, Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean("inited", inited).apply();
    }
}
