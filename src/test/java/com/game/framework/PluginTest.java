/*
 * Robolectric tests that drive UserMb and IAPOnlineMb as the game framework does and check, in
 * order, what each plugin reports. setUp clears the MbWrapper and TYRSDK singletons by reflection.
 * It also installs listeners that record every callback as "code msg" in user or pay, so each test
 * starts from a fresh SDK. Tests call start, often followed by login, then compare the lists and
 * what TYRSDK recorded: role reports, payments and lifecycle calls. idle runs the main looper
 * before assertions, since results only reach the lists after that.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.core.TYRSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plugins, driven as the game framework drives them: construct both plugins, then call them. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * Every UserWrapper callback in arrival order, as "code msg"; pay does the same for
     * IAPWrapper.
     */
    private final List<String> user = new ArrayList<>();
    private final List<String> pay = new ArrayList<>();
    private Activity activity;
    private UserMb userMb;
    private IAPOnlineMb iap;

    @Before
    public void setUp() throws Exception {
        // Without these resets, the singletons from an earlier test, with their login and init
        // state, would carry over.
        reset(MbWrapper.class, "mInstance");
        reset(TYRSDK.class, "instance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginHelper.setParamsInfo(new Hashtable<String, String>());
        UserWrapper.setActionListener((plugin, code, msg) -> user.add(code + " " + msg));
        IAPWrapper.setPayListener((plugin, code, msg) -> pay.add(code + " " + msg));
    }

    /**
     * Sets a static field to null by reflection; f.set(null, …) only works for static fields.
     */
    private static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user plugin is built first, so the init report goes to the user listener, as the first
     * test checks.
     */
    private void start() {
        userMb = new UserMb(activity);
        iap = new IAPOnlineMb(activity);
        idle();
    }

    private void login() {
        userMb.login();
        idle();
    }

    /**
     * A product with the keys payForProduct reads; price and count are strings so tests can pass
     * bad values such as "six".
     */
    private static Hashtable<String, String> product(String price, String count) {
        Hashtable<String, String> p = new Hashtable<>();
        p.put("Product_Id", "p1");
        p.put("Product_Name", "gems");
        p.put("Product_Price", price);
        p.put("Product_Count", count);
        p.put("Role_Id", "r1");
        p.put("Role_Grade", "12");
        p.put("Server_Name", "S-One");
        return p;
    }

    private void payFor(Hashtable<String, String> product) {
        iap.payForProduct(product);
        idle();
    }

    /**
     * roleLevelMTime and roleCTime show up as attach in the reports: 100 for JOIN_SERVER and 50
     * for CREATE_ROLE.
     */
    private static JSONObject role(String dataType) throws Exception {
        return new JSONObject().put("dataType", dataType).put("roleId", "r1").put("roleName", "hero")
                .put("roleLevelMTime", "100").put("roleCTime", "50");
    }

    private static List<String> reports() {
        List<String> out = new ArrayList<>();
        TYRSDK.getInstance().getRoleReports().forEach(r -> out.add(r.toString()));
        return out;
    }

    @Test
    public void initReportsToWhicheverPluginStartsFirst() throws Exception {
        // Whichever plugin is built first gets the init report: after start only user has code 0
        // and pay is empty.
        start();
        assertEquals(List.of("0 init success"), user);
        assertEquals(List.of(), pay);
        assertTrue(MbWrapper.getInstance().isInited());

        // With the singleton cleared, IAPOnlineMb alone reports code 5 to pay, and code 6 once
        // TYRSDK is set to fail init.
        reset(MbWrapper.class, "mInstance");
        new IAPOnlineMb(activity);
        idle();
        assertEquals(List.of("5 init success"), pay);

        reset(MbWrapper.class, "mInstance");
        TYRSDK.getInstance().setFailInit(true);
        new IAPOnlineMb(activity);
        idle();
        assertEquals(List.of("5 init success", "6 init fail"), pay);
    }

    @Test
    public void loginIsCheckedByTheServer() {
        start();
        login();
        // user.get(0) is the init report; code 2 carries the login JSON with the server-checked
        // uid and plugin id 845.
        assertEquals("2 {\"uid\":\"ty1\",\"channel\":\"mb\",\"plugin_id\":\"845\"}", user.get(1));
        assertTrue(userMb.isLogined());
        assertEquals("ty1", userMb.getUserID());
    }

    @Test
    public void loginFailures() {
        start();
        TYRSDK.getInstance().setFailLogin(true);
        login();
        assertEquals("5 3:LOGIN_FAIL", user.get(1));
        // the framework's server refuses an account without token and id
        MbWrapper.getInstance().getAccessToken();
        // Code 5 again, this time with the framework server's error text for the empty token and
        // id.
        assertEquals("5 error_no=1001error=token or user id empty", user.get(2));
        assertFalse(userMb.isLogined());
        // a payment that had to log in stops there
        payFor(product("6", "1"));
        // The pay listener gets code 1 with the login failure text, and TYRSDK never receives a
        // payment.
        assertEquals(List.of("1 login fail,msg:3:LOGIN_FAIL"), pay);
        assertTrue(TYRSDK.getInstance().getPayments().isEmpty());
    }

    @Test
    public void logoutExitAndAccountSwitch() {
        start();
        login();
        TYRSDK.getInstance().switchAccount();
        userMb.logout();
        userMb.exit();
        idle();
        // Entries 0 and 1 are init and login; account switch (15), logout (7) and exit (19) follow
        // in call order.
        assertEquals(List.of("15 ACCOUNTSWITCH_SUCCESS", "7 LOGOUT_SUCCESS", "19 下级渠道未接入退出功能"), user.subList(2, 5));
    }

    @Test
    public void roleReportsByDataType() throws Exception {
        start();
        // Seven submissions give five reports. dataType 1, 2, 3, 4 and 9 map to JOIN_SERVER,
        // CREATE_ROLE, UPGRADE, EXIT and UNDEFINED. A role with no dataType, or with "x", adds no
        // report.
        for (String type : new String[]{"1", "2", "3", "4", "9"}) {
            userMb.submitLoginGameRole(role(type));
        }
        userMb.submitLoginGameRole(new JSONObject().put("roleId", "r1"));
        userMb.submitLoginGameRole(role("x"));
        idle();
        List<String> r = reports();
        assertEquals(5, r.size());
        assertTrue(r.get(0), r.get(0).startsWith("TYRUploadInfo{type=JOIN_SERVER, roleid=r1, rolename=hero"));
        assertTrue(r.get(0), r.get(0).endsWith("attach=100}"));
        assertTrue(r.get(1), r.get(1).startsWith("TYRUploadInfo{type=CREATE_ROLE") && r.get(1).endsWith("attach=50}"));
        assertTrue(r.get(2).startsWith("TYRUploadInfo{type=UPGRADE"));
        assertTrue(r.get(3).startsWith("TYRUploadInfo{type=EXIT"));
        assertTrue(r.get(4).startsWith("TYRUploadInfo{type=UNDEFINED"));
    }

    @Test
    public void paymentGetsAnOrderAndPaysInTheSdk() {
        start();
        login();
        // Price 6 times count 2 reaches TYRSDK as amount 12.0, with the product id prefixed ch_
        // and the plugin's order id, which starts with 845-.
        payFor(product("6", "2"));
        // TYRSDK's default outcome is reported as code 1 with "unpaid" appended.
        assertEquals(List.of("1 支付失败unpaid"), pay);
        String sent = TYRSDK.getInstance().getPayments().get(0).toString();
        assertTrue(sent, sent.startsWith("TYRPayGameParams{cporder_sn=" + iap.getOrderId() + ", amount=12.0, product_id=ch_p1"));
        // Role_Grade becomes roleLevel; no server id is given, so serverId is 0.
        assertTrue(sent, sent.contains("roleLevel=12, serverId=0, serverName=S-One"));
        assertTrue(iap.getOrderId().startsWith("845-"));
    }

    @Test
    public void paymentLogsInFirst() {
        start();
        // Paying without a login logs in first and then pays.
        payFor(product("6", "1"));
        assertTrue(userMb.isLogined());
        assertEquals(List.of("1 支付失败unpaid"), pay);
        // later logout and account switch reach the user plugin, not that payment's login
        TYRSDK.getInstance().switchAccount();
        userMb.logout();
        idle();
        // The payment's own login is not reported to user: only init, switch and logout appear.
        assertEquals(List.of("0 init success", "15 ACCOUNTSWITCH_SUCCESS", "7 LOGOUT_SUCCESS"), user);
        assertEquals(1, TYRSDK.getInstance().getPayments().size());
        assertFalse(userMb.isLogined());
    }

    @Test
    public void paymentRefusals() throws Exception {
        start();
        login();
        Hashtable<String, String> noId = product("6", "1");
        noId.remove("Product_Id");
        // Four refusals in order. A missing Product_Id gives 4 and price "six" gives 1. No active
        // network gives 3, and a cleared MbWrapper gives 1 init fail. None of them reaches TYRSDK.
        payFor(noId);
        payFor(product("six", "1"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        payFor(product("6", "1"));
        reset(MbWrapper.class, "mInstance");
        payFor(product("6", "1"));
        assertEquals(List.of("4 something is null", "1 payInSDK error",
                "3 Network not available!", "1 init fail"), pay);
        assertTrue(TYRSDK.getInstance().getPayments().isEmpty());
    }

    @Test
    public void amountRuleAndSdkPayCodes() throws Exception {
        start();
        login();
        // TYRSDK outcomes 4, 6 and 7 become pay codes 0, 2 and 30000; a success carries the order
        // id and the amount, 1.1 × 3 shown as 3.3.
        String[] expected = {"0 支付成功%s 3.3", "2 支付取消", "30000 未知错误"};
        int[] codes = {4, 6, 7};
        for (int i = 0; i < codes.length; i++) {
            TYRSDK.getInstance().setPayOutcome(codes[i]);
            payFor(product("1.1", "3"));
            assertEquals(String.format(expected[i], iap.getOrderId()), pay.get(i));
        }
        TYRSDK.getInstance().setPayOutcome(4);
        // A total of 0.1 × 3 is reported as 1.0.
        payFor(product("0.1", "3"));
        assertEquals("0 支付成功" + iap.getOrderId() + " 1.0", pay.get(3));
        // a failure that comes without a pay bean
        Field sdkListener = TYRSDK.class.getDeclaredField("listener");
        sdkListener.setAccessible(true);
        ((TYRSDKListener) sdkListener.get(TYRSDK.getInstance())).onPayResult(5, null);
        assertEquals("1 支付失败", pay.get(4));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        start();
        // Each lifecycle call is forwarded to TYRSDK and recorded in call order.
        PluginWrapper.onResume();
        PluginWrapper.onPause();
        PluginWrapper.onNewIntent(new Intent());
        PluginWrapper.onActivityResult(3, Activity.RESULT_OK, null);
        PluginWrapper.onDestroy();
        assertEquals(List.of("onResume", "onPause", "onNewIntent", "onActivityResult 3", "onDestroy"),
                TYRSDK.getInstance().getLifecycle());
    }

    @Test
    public void pluginFacts() {
        start();
        // Both plugins share plugin id 845; the plugin version ends with the SDK version 3.0.4.
        assertEquals("845", userMb.getPluginId());
        assertEquals("845", iap.getPluginId());
        assertEquals("2.0.0_3.0.4", userMb.getPluginVersion());
        assertEquals("3.0.4", iap.getSDKVersion());
        assertFalse(userMb.isLogined());
        // submitLoginGameRole is supported but share is not; getOrderId is empty before any
        // payment.
        assertTrue(userMb.isSupportFunction("submitLoginGameRole"));
        assertFalse(userMb.isSupportFunction("share"));
        assertTrue(iap.isFunctionSupported("payForProduct"));
        assertEquals("", iap.getOrderId());
    }
}
