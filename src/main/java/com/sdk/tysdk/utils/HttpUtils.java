/*
 * Sends a URL-encoded POST form on a pooled background thread and reports the outcome to an
 * onNetListener on the main thread. onNetAcition encodes the map, plus an optional file field, on
 * the calling thread. post then performs the HTTP exchange. dispatch parses the answer as an
 * OnetBean envelope and picks one listener callback by its code. A failed exchange never reaches
 * dispatch; it becomes a NO_ANSWER error instead. The only shared state is the static thread pool.
 */
package com.sdk.tysdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.onNetListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a form to the SDK's server off the main thread and hands the answer to the listener on the
 * main thread, by the envelope's code.
 */
public final class HttpUtils {
    /**
     * Envelope codes that dispatch matches against bean.code; any code not listed here goes to
     * getError.
     */
    public static final int OK = 200;
    public static final int LOGIN_OVERDUE = 401;
    public static final int BIND_PHONE = 402;
    public static final int INTERFACE_OVERDUE = 403;
    /** The server could not be reached. */
    public static final int NO_ANSWER = -1;

    /**
     * Shared by every request; a cached pool starts a new thread whenever no idle one is free, so
     * there is no cap on requests in flight.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private HttpUtils() {
    }

    /**
     * False when the system has no ConnectivityManager or no active network, otherwise whether
     * that network reports itself connected; the server is not contacted.
     */
    public static boolean isNetWorkConneted(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same as the four-argument form with no file field.
     */
    public static void onNetAcition(String url, Map<String, Object> map, onNetListener listener) {
        onNetAcition(url, map, null, listener);
    }

    /** bt64, when given, is sent as the form's "file" field. */
    public static void onNetAcition(final String url, Map<String, Object> map, String bt64, final onNetListener listener) {
        // The form is built on the caller's thread before the task is queued, so later changes to
        // map do not reach the request. Entries with null values are dropped and the rest follow
        // the map's iteration order; for example {a=1, b=null} with bt64 "x" gives "a=1&file=x".
        final StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (e.getValue() != null) {
                field(form, e.getKey(), String.valueOf(e.getValue()));
            }
        }
        if (bt64 != null) {
            field(form, "file", bt64);
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                // Copied into final locals below because the main-thread Runnable can only capture
                // effectively final variables.
                String answer = null;
                String failure = null;
                try {
                    answer = post(url, form.toString());
                } catch (IOException e) {
                    failure = e.toString();
                }
                final String text = answer;
                final String error = failure;
                // Posting through a main-looper Handler means every listener callback, success or
                // failure, runs on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only an IOException from post lands here: the exception text is logged
                        // with the URL, while the listener gets NO_ANSWER and a fixed message.
                        if (error != null) {
                            LG.e("HttpUtils", url + " " + error);
                            listener.getError(error(NO_ANSWER, "网络错误"));
                        } else {
                            dispatch(text, listener);
                        }
                    }
                });
            }
        });
    }

    /**
     * Appends one key=value pair, with '&' only before pairs after the first; both sides are
     * URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c".
     */
    private static void field(StringBuilder form, String key, String value) {
        if (form.length() > 0) {
            form.append('&');
        }
        try {
            form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e); // every Android has UTF-8
        }
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are in milliseconds: 10 s to connect and 20 s for each read; exceeding either
        // throws into the failure path.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Statuses of 400 and above are read from the error stream, so their body still goes to
        // dispatch and the envelope's code, not the HTTP status, picks the callback.
        // getResponseCode itself throws when no answer arrives.
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // A null stream skips the loop and yields "", which then fails to parse in dispatch.
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            // Runs after the body is read or on any exception, releasing the connection either
            // way.
            conn.disconnect();
        }
    }

    /**
     * Package-private, so code in the same package can feed answer text without a request.
     * afterParse sees every bean that parses, before the code-specific callback. Text that Gson
     * cannot map, or empty text for which it returns null, goes to parseError alone.
     */
    static void dispatch(String text, onNetListener listener) {
        OnetBean bean = JsonUtil.parseJsonToBean(text, OnetBean.class);
        if (bean == null) {
            listener.parseError();
            return;
        }
        listener.afterParse(bean);
        switch (bean.code) {
            case OK:
                JsonElement data = bean.data;
                // Missing data, JSON null and an empty string all count as no data; for example
                // data "" calls getNull.
                if (data == null || data.isJsonNull() || (data.isJsonPrimitive() && data.getAsString().isEmpty())) {
                    listener.getNull();
                } else {
                    // Primitives are passed unquoted and objects or arrays as JSON text: data 5
                    // gives "5", and data {"a":1} gives {"a":1}.
                    listener.getSuccess(data.isJsonPrimitive() ? data.getAsString() : data.toString());
                }
                break;
            case LOGIN_OVERDUE:
                listener.needLoginOverdue(error(bean.code, bean.msg));
                break;
            case BIND_PHONE:
                listener.needBindPhone(error(bean.code, bean.msg));
                break;
            case INTERFACE_OVERDUE:
                listener.interfaceOverdue(error(bean.code, bean.msg));
                break;
            // Every code other than the four above arrives here with the server's message.
            default:
                listener.getError(error(bean.code, bean.msg));
                break;
        }
    }

    private static OnetError error(int code, String msg) {
        OnetError error = new OnetError();
        error.setCode(code);
        error.setMsg(msg);
        return error;
    }
}
