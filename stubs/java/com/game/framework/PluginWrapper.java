/* Stand-in for the game framework's host class PluginWrapper: the main thread, and the game activity's lifecycle that the game forwards to the registered plugin. */
package com.game.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class PluginWrapper {
    private static IActivityCallback activityCallback;

    private PluginWrapper() {
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        activityCallback = callback;
    }

    /** Host side: the game calls these from its activity's lifecycle methods. */
    public static void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public static void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public static void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public static void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public static void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
