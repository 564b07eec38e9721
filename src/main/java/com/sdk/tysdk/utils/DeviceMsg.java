/*
 * Reads the device's Android ID, maker with model, and Android release once, when the object is
 * built. It is Serializable so that AppUtils.putSDKInfo can put it in the cache.
 */
package com.sdk.tysdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.Serializable;

/** What the server is told of the device with each signed request. */
public class DeviceMsg implements Serializable {
    /**
     * A fixed version number lets cached copies be read back while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    public final String imeil;
    public final String deviceinfo;
    public final String userua;

    public DeviceMsg(Context context) {
        imeil = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceinfo = Build.MANUFACTURER + " " + Build.MODEL;
        userua = "Android " + Build.VERSION.RELEASE;
    }
}
