package com.sdk.tysdk;

import static com.sdk.tysdk.SdkHarness.await;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's server calls, as a game makes them, against the server stand-in (started here at the
 * manifest's address). Run: mvn -B -q test -Dtest=NetExample
 */
@RunWith(RobolectricTestRunner.class)
public class NetExample {
    /**
     * Filled by every callback and emptied by print, so each step shows only what arrived since
     * the step before it.
     */
    private final List<Object> answers = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkHarness.server(game);
        NetHandler.sdkInit(game, false, status -> answers.add("init status " + status));
        print("sdkInit");
        // currentTimeMillis modulo 100000 keeps the last five digits, e.g. a time ending in
        // 12345678 gives 45678 and the name player45678, so repeated runs mostly register a new
        // account.
        String name = "player" + System.currentTimeMillis() % 100000;
        NetHandler.NewAccountRegiste(name, "secret", callback());
        print("register " + name);
        NetHandler.dologin(game, name, "secret", callback());
        print("login");
        NetHandler.getpayaccount(callback());
        print("balance");
        NetHandler.getRate(callback());
        print("rate");
        NetHandler.TYBPay("r1", 6.0, "60 gems", "gems", "", "S1", "order-1", "secret", netCallBack());
        print("game payment with coins");
        NetHandler.Alipay(game, "r1", 6.0, "60 gems", "gems", "", "S1", "order-2",
                new Handler(Looper.getMainLooper(), msg -> answers.add("alipay: " + msg.obj)), netCallBack());
        print("game payment by Alipay");
        NetHandler.uploadGameInfo(new JSONObject().put("roleid", "r1").put("rolename", "hero").put("rolelevel", "12"), callback());
        print("role report");
        NetHandler.Logout(netCallBack());
        print("logout");
    }

    private void print(String step) {
        // Waits only until the list is non-empty, so the step prints whatever has arrived by then.
        await(() -> !answers.isEmpty());
        System.out.println("-- " + step + ": " + answers);
        answers.clear();
    }

    /**
     * OnetError and ErrorMsg both print as "error <code> <msg>"; any other payload prints as its
     * Gson JSON.
     */
    private static String text(Object o) {
        if (o instanceof OnetError) {
            return "error " + ((OnetError) o).getCode() + " " + ((OnetError) o).getMsg();
        }
        return o instanceof ErrorMsg ? "error " + ((ErrorMsg) o).code + " " + ((ErrorMsg) o).msg : new Gson().toJson(o);
    }

    /**
     * A fresh generic NewNetCallBack on each call; success and failure both land in answers.
     */
    private <T> NewNetCallBack<T> callback() {
        return new NewNetCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                answers.add(text(data));
            }

            @Override
            public void onFail(OnetError error) {
                answers.add(text(error));
            }
        };
    }

    private NetCallBack netCallBack() {
        return new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T result) {
                answers.add(text(result));
            }

            @Override
            public <T> void onInitFail(T result) {
                answers.add(text(result));
            }
        };
    }
}
