package com.sdk.tysdk;

public final class TYSDKManager {
    /** Real-name verification is required at login; copied from the init answer. */
    public static boolean hasidcard;

    /**
     * Holds static state only and is never instantiated.
     */
    private TYSDKManager() {
    }
}
