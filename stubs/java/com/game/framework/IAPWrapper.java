/*
 * Stand-in for the game framework's host class IAPWrapper: hands a payment plugin's results to the
 * game, and gives order ids as the framework's order server would.
 */
package com.game.framework;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.Util.SdkHttpListener;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class IAPWrapper {
    /** Host side: what the game hears from a payment plugin. */
    public interface PayListener {
        void onPayResult(InterfaceIAP plugin, int code, String msg);
    }

    private static final AtomicInteger ORDERS = new AtomicInteger();
    private static PayListener payListener;

    private IAPWrapper() {
    }

    public static void setPayListener(PayListener listener) {
        payListener = listener;
    }

    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        Log.d("IAPWrapper", "onPayResult " + code + " " + msg);
        if (payListener != null) {
            payListener.onPayResult(plugin, code, msg);
        }
    }

    /** The order request for a product: its info and the user's id; null without a product id or price. */
    public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String userId) {
        if (TextUtils.isEmpty(productInfo.get("Product_Id")) || TextUtils.isEmpty(productInfo.get("Product_Price"))) {
            return null;
        }
        Hashtable<String, String> orderInfo = new Hashtable<String, String>(productInfo);
        orderInfo.put("uid", userId == null ? "" : userId);
        return orderInfo;
    }

    /** The order server: a fresh order id and the channel's product id for a known user, a refusal otherwise. */
    public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
        try {
            JSONObject answer = new JSONObject();
            if (TextUtils.isEmpty(orderInfo.get("uid"))) {
                answer.put("status", "fail").put("data", new JSONObject().put("error", "no user"));
            } else {
                JSONObject data = new JSONObject()
                        .put("order_id", orderInfo.get("plugin_id") + "-" + System.currentTimeMillis() + "-" + ORDERS.incrementAndGet())
                        .put("channel_product_id", "ch_" + orderInfo.get("Product_Id"));
                answer.put("status", "ok").put("data", data);
            }
            listener.onResponse(answer.toString());
        } catch (JSONException e) {
            listener.onError();
        }
    }
}
