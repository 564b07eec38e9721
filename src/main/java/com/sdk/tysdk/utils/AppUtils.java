package com.sdk.tysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.ui.TYAppService;

import java.math.BigDecimal;

import org.json.JSONObject;

public final class AppUtils {
    /** The SDK's own app, opened by the web pages when it is installed. */
    public static final String TYY_APP_PACKAGE = "com.tyy.app";
    static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private AppUtils() {
    }

    public static String getApplicationName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public static Drawable getAppIcon(Activity activity) {
        return activity.getApplicationInfo().loadIcon(activity.getPackageManager());
    }

    public static boolean isLand(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The pay buttons' look: a rounded orange block. */
    public static void setTextViewBackground(TextView textView) {
        GradientDrawable background = new GradientDrawable();
        // Opaque orange, as ARGB.
        background.setColor(0xFFFF8A00);
        // 8dp in pixels: on a density-3 screen the radius is 24px.
        background.setCornerRadius(8 * textView.getResources().getDisplayMetrics().density);
        textView.setBackground(background);
    }

    /** Rounds an amount to fen (two decimals). */
    public static float format(float money) {
        // Float.toString gives the short decimal text, so rounding acts on what was meant: 1.005f
        // becomes "1.005" and rounds to 1.01, while new BigDecimal(1.005f) would hold 1.00499… and
        // round to 1.00.
        return new BigDecimal(Float.toString(money)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static void show(Context context, String msg) {
        // A null context or empty message shows nothing.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean TYAPP(Context context) {
        return installed(context, TYY_APP_PACKAGE);
    }

    public static boolean isWeixinAvailible(Context context) {
        return installed(context, WEIXIN_PACKAGE);
    }

    private static boolean installed(Context context, String packageName) {
        // The flags 0 ask only whether the package exists. On Android 11 and later, a package this
        // app may not see also counts as not installed.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Calls the page's javascript function func with the given texts: javascript:func('a','b'). */
    public static void loadFunc(final WebView webView, String func, String... params) {
        StringBuilder js = new StringBuilder("javascript:").append(func).append('(');
        for (int i = 0; i < params.length; i++) {
            // Backslashes are doubled before quotes are escaped; the other order would double the
            // backslash added before each quote. A null param becomes ''. For example, it's
            // becomes 'it\'s', and no params give func().
            String p = params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'");
            js.append(i == 0 ? "'" : ",'").append(p).append('\'');
        }
        final String url = js.append(')').toString();
        LG.d("loadFunc", url);
        // A WebView must be used on its own thread, so posting lets callers on other threads, such
        // as the JS bridge, use this.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /** A payment that a web page started has succeeded. */
    public static void onPayReqSuc(Activity activity, String msg, double money) {
        LG.d("pay", "success " + money + " " + msg);
        show(activity, msg);
    }

    /** A payment that a web page started has failed or is not confirmed yet. */
    public static void onPayReqFail(Activity activity, String msg, double money) {
        LG.e("pay", "fail " + money + " " + msg);
        show(activity, msg);
    }

    /**
     * Runs Alipay's PayTask with the order text off the main thread; its result text reaches the
     * handler as message 1000. A payment that cannot start goes to callback.onInitFail.
     */
    public static void toAlipay(final Activity activity, final String orderInfo, final Handler handler, final NetCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // pay blocks until the user finishes, so it must not run on the main thread.
                    String result = new PayTask(activity).pay(orderInfo, true);
                    // The handler chooses the thread on which the result text is handled; the text
                    // is in msg.obj.
                    Message msg = Message.obtain(handler, 1000, result);
                    handler.sendMessage(msg);
                } catch (final RuntimeException e) {
                    // The failure callback runs on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onInitFail(new ErrorMsg(102, "支付宝启动失败" + e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reads the SDK's settings from the manifest's meta-data into TYAppService, with the device's
     * facts, and caches them for NetHandler.InitAllData.
     */
    public static void putSDKInfo(Context context) {
        Bundle meta;
        try {
            // The app's own package always exists, so this exception is not expected and becomes
            // unchecked.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The manifest must hold meta-data. With none, metaData is null and the reads below
            // throw.
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A numeric meta-data value comes back as an Integer and becomes its decimal text.
        TYAppService.serverUrl = String.valueOf(meta.get("TY_SERVER_URL"));
        TYAppService.appid = String.valueOf(meta.get("TY_APP_ID"));
        TYAppService.clientId = String.valueOf(meta.get("TY_CLIENT_ID"));
        TYAppService.clientKey = String.valueOf(meta.get("TY_CLIENT_KEY"));
        TYAppService.agentid = String.valueOf(meta.get("TY_AGENT_ID"));
        TYAppService.dm = new DeviceMsg(context);
        ACache cache = ACache.get(context);
        cache.put("appid", TYAppService.appid);
        cache.put("clientId", TYAppService.clientId);
        cache.put("clientKey", TYAppService.clientKey);
        cache.put("agentid", TYAppService.agentid);
        cache.put("dm", TYAppService.dm);
    }

    /** The JSON text indented for the log; the text itself when it is no JSON object. */
    public static String PJson(String json) {
        try {
            // Indented by two spaces. Arrays, invalid text and null come back unchanged.
            return new JSONObject(json).toString(2);
        } catch (Exception e) {
            return json;
        }
    }
}
