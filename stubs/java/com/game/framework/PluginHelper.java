/* Stand-in for the game framework's host class PluginHelper: the params and debug flag the game hands the framework, logs, network state. */
package com.game.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Hashtable;

public final class PluginHelper {
    private static Hashtable<String, String> paramsInfo = new Hashtable<String, String>();
    private static boolean debugMode;

    private PluginHelper() {
    }

    /** Host side: the developer params that the game hands the framework. */
    public static void setParamsInfo(Hashtable<String, String> params) {
        paramsInfo = params;
    }

    public static Hashtable<String, String> getParamsInfo() {
        return paramsInfo;
    }

    /** Host side. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugModeStatus() {
        return debugMode;
    }

    public static boolean networkReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogE(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
