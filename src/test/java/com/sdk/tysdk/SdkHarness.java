package com.sdk.tysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.SdkServer;

/** What the SDK's tests and starts share: the server stand-in at the manifest's address, waiting, a signed-in account. */
public final class SdkHarness {
    /**
     * Joins a per-run counter to a clock-based part, so names differ within a run and between
     * runs. For example, 12345 and the third account give "player123453".
     */
    private static final AtomicInteger ACCOUNTS = new AtomicInteger();

    private SdkHarness() {
    }

    /** Loads the manifest's settings, clears the account's state and Alipay's outcome, and starts the server stand-in. */
    public static SdkServer server(Context context) throws Exception {
        // Must come first: this is where serverUrl, clientId and clientKey are read from the
        // manifest.
        AppUtils.putSDKInfo(context);
        // These statics outlive a test. Left set, one test's account and wallet would leak into
        // the next.
        TYAppService.token = null;
        TYAppService.rate = 1;
        TYAppService.usermoney = null;
        TYAppService.sNewInitSdkBean = null;
        TYSDKManager.hasidcard = false;
        // Alipay's result status starts at "6001" in every test; alipayResults sets the others.
        PayTask.setResultStatus("6001");
        // serverUrl must end in the port: "…:8089" gives 8089.
        int port = Integer.parseInt(TYAppService.serverUrl.substring(TYAppService.serverUrl.lastIndexOf(':') + 1));
        SdkServer server = SdkServer.start(port, TYAppService.clientId, TYAppService.clientKey);
        // Turned off so no update or real-name step interrupts a test; rate 1 means no discount.
        server.needUpdate = false;
        server.needRealName = false;
        server.rate = 1;
        return server;
    }

    /** TYActivity started on the server's main page, as the game starts it. */
    public static ActivityController<TYActivity> startSdk() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(TYActivity.class,
                new Intent(app, TYActivity.class).putExtra(TYActivity.EXTRA_URL, TYAppService.serverUrl + "/page/main")).setup();
    }

    /** Runs the main looper until done, for at most ten seconds. */
    public static void await(BooleanSupplier done) {
        // Idles before each check so main-thread callbacks run. The short sleep leaves time to the
        // request threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Hands what the call answers to the list: the data, or the error. */
    public static <T> NewNetCallBack<T> into(List<Object> out) {
        // Each answer adds one element, which is what the awaits count.
        return new NewNetCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                out.add(data);
            }

            @Override
            public void onFail(OnetError error) {
                out.add(error);
            }
        };
    }

    /** Registers a new account by name and logs it in; its name. */
    public static String signUp(Activity activity) {
        String name = "player" + System.nanoTime() % 100000 + ACCOUNTS.incrementAndGet();
        List<Object> out = new ArrayList<>();
        NetHandler.NewAccountRegiste(name, "pw1", into(out));
        await(() -> out.size() == 1);
        login(activity, name);
        return name;
    }

    /** Registers the phone with the SMS code the server sends it and logs it in. */
    public static void signUpByPhone(Activity activity, SdkServer server, String phone) {
        List<Object> out = new ArrayList<>();
        NetHandler.SendMsg(phone, "reg", into(out));
        await(() -> out.size() == 1);
        // out already holds the SMS answer, hence size 2. The code is read only after the server
        // has sent it.
        NetHandler.NewPhoneRegiste(phone, "pw1", server.lastSms(phone), into(out));
        await(() -> out.size() == 2);
        login(activity, phone);
    }

    /** Logs in and waits for the wallet that the login refreshes. */
    private static void login(Activity activity, String name) {
        List<Object> out = new ArrayList<>();
        // Cleared so the wait sees this login's wallet, not an earlier one.
        TYAppService.usermoney = null;
        NetHandler.dologin(activity, name, "pw1", SdkHarness.<TYUserInfo>into(out));
        await(() -> out.size() == 1 && TYAppService.usermoney != null);
        // The error's text becomes the failure message when login did not succeed.
        assertTrue(String.valueOf(out.get(0)), out.get(0) instanceof TYUserInfo);
    }
}
