/*
 * Stand-in for the game framework's host class UserWrapper: hands a user plugin's results to the
 * game, and checks a channel login as the framework's login server would.
 */
package com.game.framework;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserWrapper {
    /** Host side: what the game hears from a user plugin. */
    public interface ActionListener {
        void onActionResult(InterfaceUser plugin, int code, String msg);
    }

    private static ActionListener actionListener;

    private UserWrapper() {
    }

    public static void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public static void onActionResult(InterfaceUser plugin, int code, String msg) {
        Log.d("UserWrapper", "onActionResult " + code + " " + msg);
        if (actionListener != null) {
            actionListener.onActionResult(plugin, code, msg);
        }
    }

    /**
     * The login check: ok with the uid for a channel token and user id, a refusal with error_no and
     * error otherwise.
     */
    public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        String token = info.get("access_token");
        String uid = info.get("sUid");
        try {
            JSONObject answer = new JSONObject();
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
                answer.put("status", "fail");
                answer.put("data", new JSONObject().put("error_no", "1001").put("error", "token or user id empty"));
            } else {
                JSONObject common = new JSONObject().put("uid", uid).put("channel", info.get("channel"))
                        .put("plugin_id", info.get("plugin_id"));
                answer.put("status", "ok").put("common", common).put("ext", common.toString());
            }
            listener.onResponse(answer.toString());
        } catch (JSONException e) {
            listener.onError();
        }
    }
}
