/*
 * Tests NetHandler's static request methods against the SdkServer that SdkHarness.server prepares
 * for each test's activity. Every callback result lands in the shared out list, and answer(n)
 * waits for the n-th one, so answer indices inside a test count every earlier call, including the
 * two slots phoneAccount uses. Assertions also read the global state NetHandler writes on
 * TYAppService, TYSDKManager, ACache and shared preferences. The server keeps data between tests,
 * so names and phone numbers get a nanoTime suffix and role reports are counted from a starting
 * index.
 */
package com.sdk.tysdk.handle;

import static com.sdk.tysdk.SdkHarness.await;
import static com.sdk.tysdk.SdkHarness.into;
import static com.sdk.tysdk.SdkHarness.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.sdk.tysdk.SdkHarness;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.IMG;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.ui.TYAppService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** NetHandler's calls against the server stand-in at the manifest's address. */
@RunWith(RobolectricTestRunner.class)
public class NetHandlerTest {
    /**
     * Results in arrival order, both successes and failures; answer(n) reads it 1-based, so
     * clearing it restarts the count.
     */
    private final List<Object> out = new ArrayList<>();
    private Activity activity;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh, fully set-up Activity gives each test a context and a package manager whose
        // shadow can change meta-data and installed packages.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = SdkHarness.server(activity);
    }

    /**
     * Successes and failures both go to out, so a test can tell them apart only by the value's
     * type or text as answer returns it.
     */
    private NetCallBack cb() {
        return new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T result) {
                out.add(result);
            }

            @Override
            public <T> void onInitFail(T result) {
                out.add(result);
            }
        };
    }

    /** The n-th answer, as text for errors. */
    private Object answer(int n) {
        // Blocks until at least n results exist. Failures are flattened to "code message", so an
        // OnetError with code 401 reads as "401 " followed by its message.
        await(() -> out.size() >= n);
        Object o = out.get(n - 1);
        if (o instanceof OnetError) {
            return ((OnetError) o).getCode() + " " + ((OnetError) o).getMsg();
        }
        return o instanceof ErrorMsg ? ((ErrorMsg) o).code + " " + ((ErrorMsg) o).msg : o;
    }

    private String toast(int count) {
        // The count is the toast total for the whole test, so successive failures in one test wait
        // for 1, 2, then 3.
        await(() -> ShadowToast.shownToastCount() >= count);
        return ShadowToast.getTextOfLatestToast();
    }

    private String phoneAccount(String phone) {
        // Takes answer slots 1 and 2. The code comes from server.lastSms only after the send
        // answer arrives, because the server has no code before SendMsg finishes.
        NetHandler.SendMsg(phone, "reg", into(out));
        answer(1);
        NetHandler.NewPhoneRegiste(phone, "pw1", server.lastSms(phone), into(out));
        assertTrue(answer(2).toString().contains("\"username\":\"" + phone + "\""));
        return phone;
    }

    private Bundle settings() {
        // This is the live meta-data Bundle of the app's package info, so putString changes what
        // the next sdkInit reads as TY_CLIENT_KEY or TY_SERVER_URL.
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void sdkInitReadsTheServersFlags() {
        List<Integer> status = new ArrayList<>();
        // With default server flags, one call reports status 1, marks the SDK as inited, clears
        // hasidcard, stores the realname page URL and saves the "inited" preference.
        NetHandler.sdkInit(activity, false, status::add);
        await(() -> status.size() == 1);
        assertEquals(List.of(1), status);
        assertTrue(TYAppService.sSDKInit);
        assertFalse(TYSDKManager.hasidcard);
        assertEquals(TYAppService.serverUrl + "/page/realname", TYAppService.sNewInitSdkBean.realname);
        assertTrue(activity.getSharedPreferences("tysdk", Context.MODE_PRIVATE).getBoolean("inited", false));

        status.clear();
        // Passing true makes one call report two statuses, 1 and then 2, so the wait is for two
        // entries.
        NetHandler.sdkInit(activity, true, status::add);
        await(() -> status.size() == 2);
        assertEquals(List.of(1, 2), status);

        status.clear();
        // With both flags raised, the call reports only 2, sets hasidcard and writes "inited" as
        // false, which the default of true would not reveal.
        server.needUpdate = true;
        server.needRealName = true;
        NetHandler.sdkInit(activity, false, status::add);
        await(() -> status.size() == 1);
        assertEquals(List.of(2), status);
        assertTrue(TYSDKManager.hasidcard);
        assertFalse(activity.getSharedPreferences("tysdk", Context.MODE_PRIVATE).getBoolean("inited", true));
    }

    @Test
    public void sdkInitFailures() {
        List<Integer> status = new ArrayList<>();
        // Each of the three failures shows a toast and never calls the status callback, so status
        // stays empty: a wrong key, a server URL whose answer cannot be parsed, and no active
        // network.
        settings().putString("TY_CLIENT_KEY", "not-the-key");
        NetHandler.sdkInit(activity, false, status::add);
        assertEquals("签名错误", toast(1));
        settings().putString("TY_SERVER_URL", TYAppService.serverUrl + "/page");
        NetHandler.sdkInit(activity, false, status::add);
        assertEquals("SDK初始化解析出错", toast(2));
        assertFalse(TYAppService.sSDKInit);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NetHandler.sdkInit(activity, false, status::add);
        assertEquals("请检查网络", toast(3));
        assertEquals(List.of(), status);
    }

    @Test
    public void accountByNameAndByPhone() {
        // The name is unique for each run. The success value is raw JSON text, and the server's
        // stored username is read back from it.
        NetHandler.NewAccountRegiste("name" + System.nanoTime(), "pw1", into(out));
        String registered = (String) answer(1);
        String name = new Gson().fromJson(registered, Map.class).get("username").toString();
        // Registering the same name again and logging in with a wrong password both fail, and the
        // failed login leaves the token unset.
        NetHandler.NewAccountRegiste(name, "pw1", into(out));
        assertEquals("1000 账号已存在", answer(2));
        NetHandler.dologin(activity, name, "wrong", into(out));
        assertEquals("1000 用户名或密码错误", answer(3));
        assertNull(TYAppService.token);

        out.clear();
        // The remainder has at most eight digits and no zero padding, so the number can be shorter
        // than eleven digits. out was cleared, so the login answer is slot 3.
        String phone = phoneAccount("138" + System.nanoTime() % 100000000);
        NetHandler.dologin(activity, phone, "pw1", SdkHarness.<TYUserInfo>into(out));
        assertTrue(answer(3).toString(), answer(3).toString().contains("mobile=" + phone));
        assertNotNull(TYAppService.token);
        // A successful login sets the in-memory token and also stores it in ACache under "token".
        assertEquals(TYAppService.token, ACache.get(activity).getAsString("token"));
    }

    @Test
    public void newPasswordBySmsAndLogout() {
        String phone = phoneAccount("139" + System.nanoTime() % 100000000);
        // Slots 3 and onward follow phoneAccount's two. A made-up code fails, and a fresh code
        // from the server changes the password.
        NetHandler.SendMsg(phone, "findpwd", into(out));
        answer(3);
        NetHandler.bindNewPWD(phone, "pw2", "000000", cb());
        assertEquals("1000 验证码错误", answer(4));
        NetHandler.SendMsg(phone, "findpwd", into(out));
        answer(5);
        NetHandler.bindNewPWD(phone, "pw2", server.lastSms(phone), cb());
        assertEquals("密码已修改", answer(6));
        NetHandler.dologin(activity, phone, "pw2", SdkHarness.<TYUserInfo>into(out));
        assertTrue(answer(7) instanceof TYUserInfo);

        // After logout the old token is refused with 401, which shows the server ended the session
        // and not only the client.
        NetHandler.Logout(cb());
        assertEquals("已退出", answer(8));
        NetHandler.getpayaccount(into(out));
        assertEquals("401 登录已过期", answer(9));
    }

    @Test
    public void realNameRule() {
        String name = signUp(activity);
        server.setIdentity(name, "9999");
        // The test sets the realname page itself, because with hasidcard true the login shows a
        // dialog for it, fails with code 123123 and keeps the token unset.
        TYAppService.sNewInitSdkBean = new Gson().fromJson("{\"realname\":\"" + TYAppService.serverUrl + "/page/realname\"}", NewInitSdkBean.class);
        TYAppService.token = null;
        TYSDKManager.hasidcard = true;
        NetHandler.dologin(activity, name, "pw1", into(out));
        assertEquals("123123 请先进行身份认证", answer(1));
        assertNull(TYAppService.token);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TYSDKManager.hasidcard = false;
        NetHandler.dologin(activity, name, "pw1", into(out));
        assertTrue(answer(2) instanceof TYUserInfo);

        TYSDKManager.hasidcard = true;
        // With a full 18-character identity number the login succeeds, and the user info masks
        // everything but the last four characters: 14 asterisks followed by 1234.
        server.setIdentity(name, "110101199001011234");
        NetHandler.dologin(activity, name, "pw1", into(out));
        assertTrue(answer(3).toString(), answer(3).toString().contains("identity=**************1234"));
    }

    @Test
    public void profileAndWallet() throws Exception {
        String name = signUp(activity);
        NetHandler.getpayaccount(into(out));
        assertEquals("0", ((NewZJInfo) answer(1)).balance);
        // After the credit, getpayaccount returns the new balance and also copies the money and
        // tyb values into TYAppService.usermoney and usertyb.
        server.credit(name, "50.5", "3");
        NetHandler.getpayaccount(into(out));
        assertEquals("50.5", ((NewZJInfo) answer(2)).balance);
        assertEquals("50.5", TYAppService.usermoney.toString());
        assertEquals("3", TYAppService.usertyb.toString());

        server.rate = 0.8f;
        // getRate also stores the rate and the pay-way list in TYAppService.
        NetHandler.getRate(into(out));
        assertEquals(0.8f, ((TYGameRateData) answer(3)).getRate(), 0);
        assertEquals(0.8f, TYAppService.rate, 0);
        assertEquals("alipay,ptb", TYAppService.payway);

        // The saved nickname comes back through getpayaccount, and the avatar URL is copied into
        // TYAppService.avatar.
        NetHandler.nickNameAvatar("http://img/a.png", "Hero", cb());
        assertEquals("已保存", answer(4));
        NetHandler.getpayaccount(into(out));
        assertEquals("Hero", ((NewZJInfo) answer(5)).nickname);
        assertEquals("http://img/a.png", TYAppService.avatar);

        byte[] picture = {1, 2, 3, 4};
        // The upload returns a URL that serves back exactly the four bytes that were sent.
        NetHandler.upload(Base64.encodeToString(picture, Base64.NO_WRAP), cb());
        String url = ((IMG) answer(6)).url;
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(Arrays.equals(picture, in.readAllBytes()));
        }
    }

    @Test
    public void gamePayments() throws Exception {
        String name = signUp(activity);
        // Paying 6.0 from an empty account fails with 101. After crediting 20 as the second value,
        // the pay succeeds and the server shows 20 − 6 = 14.00 left.
        NetHandler.TYBPay("r1", 6.0, "gems", "60 gems", "", "S1", "a1", "pw1", cb());
        assertEquals("101 创建订单失败余额不足", answer(1));
        server.credit(name, "0", "20");
        NetHandler.TYBPay("r1", 6.0, "gems", "60 gems", "", "S1", "a1", "pw1", cb());
        assertTrue(answer(2).toString().contains("\"status\":\"paid\""));
        assertEquals("0/14.00", server.balance(name));

        // WFTpay first checks that com.tencent.mm is installed. Installing a PackageInfo with that
        // name through the shadow lets the request go ahead and return a token_id.
        NetHandler.WFTpay(activity, "r1", 6.0, "gems", "", "", "S1", "a1", cb());
        assertEquals("110 微信没有安装", answer(3));
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weixin);
        NetHandler.WFTpay(activity, "r1", 6.0, "gems", "", "", "S1", "a1", cb());
        assertFalse(((WFTData) answer(4)).token_id.isEmpty());

        // The WeChat order stays unpaid, checkorder reports that, and an unknown order number
        // fails with 101.
        NetHandler.WXPay("r1", 6.0, "gems", "", "", "S1", "a1", into(out));
        WXGFBean wx = (WXGFBean) answer(5);
        assertTrue(wx.prepayid.startsWith("wx"));
        NetHandler.checkorder(wx.order_no, cb());
        assertTrue(answer(6).toString().contains("\"status\":\"unpaid\""));
        NetHandler.checkorder("none", cb());
        assertEquals("101 失败2订单不存在", answer(7));

        // The wd_ variants take an existing order number instead of item details. wd_TYBPay pays
        // it from the 14 left over above.
        NetHandler.wd_TYBPay(wx.order_no, cb());
        assertTrue(answer(8).toString().contains("\"status\":\"paid\""));
        NetHandler.wd_WXPay(wx.order_no, into(out));
        assertEquals(wx.order_no, ((WXGFBean) answer(9)).order_no);
        NetHandler.wd_WFTpay(activity, wx.order_no, "6.00", cb());
        assertEquals(wx.order_no, ((WFTData) answer(10)).order_no);

        List<String> alipay = new ArrayList<>();
        // Alipay posts its result to this handler as what followed by obj. PayTask.getLastOrder
        // exposes the order string that was last handed to PayTask.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> alipay.add(msg.what + " " + msg.obj));
        NetHandler.Alipay(activity, "r1", 6.0, "gems", "", "", "S1", "a1", handler, cb());
        await(() -> alipay.size() == 1);
        assertTrue(alipay.get(0), alipay.get(0).startsWith("1000 resultStatus={6001}"));
        assertTrue(PayTask.getLastOrder(), PayTask.getLastOrder().contains("&total_amount=6.00&subject=gems"));
        // wd_Alipay builds its order string starting with the existing order number.
        NetHandler.wd_Alipay(activity, wx.order_no, handler, cb());
        await(() -> alipay.size() == 2);
        assertTrue(PayTask.getLastOrder().startsWith("out_trade_no=" + wx.order_no));
    }

    @Test
    public void roleReports() throws Exception {
        signUp(activity);
        // Reports persist on the server across tests, so this test reads from the index it started
        // at.
        int before = server.roleReports.size();
        // Every field arrives as text: level 12 is sent as "12", a missing zonename as "", and
        // game_id is filled from TYAppService.appid.
        NetHandler.uploadGameInfo(new JSONObject().put("roleid", "r1").put("rolename", "hero").put("rolelevel", 12), into(out));
        assertEquals("已上报", answer(1));
        Map<String, String> sent = server.roleReports.get(before);
        assertEquals("12", sent.get("rolelevel"));
        assertEquals("", sent.get("zonename"));
        assertEquals(TYAppService.appid, sent.get("game_id"));

        Map<String, Object> map = new HashMap<>();
        map.put("roleid", "r2");
        // The Map form writes the current token into the caller's own map.
        NetHandler.uploadGameInfo(map, into(out));
        assertEquals("已上报", answer(2));
        assertEquals(TYAppService.token, map.get("token"));

        // With no token, no report is sent and no callback comes. The sleep and idle give any late
        // callback a chance to run before the counts are checked.
        TYAppService.token = null;
        NetHandler.uploadGameInfo(map, into(out));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, out.size());
        assertEquals(before + 2, server.roleReports.size());
    }

    @Test
    public void map2Json() {
        // Null and empty maps both give "{}". Keys and values are trimmed and values turned into
        // strings, in the LinkedHashMap's insertion order.
        assertEquals("{}", NetHandler.map2Json(null));
        assertEquals("{}", NetHandler.map2Json(new HashMap<>()));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(" level ", 5);
        map.put("name", " hero ");
        assertEquals("{\"level\":\"5\",\"name\":\"hero\"}", NetHandler.map2Json(map));
    }

    @Test
    public void initAllDataKeepsValuesInMemory() {
        // InitAllData keeps an appid that is already in memory, loads the missing token from
        // ACache and creates dm when it is null.
        ACache.get(activity).put("token", "cached-token");
        TYAppService.appid = "in-memory";
        TYAppService.token = null;
        TYAppService.dm = null;
        NetHandler.InitAllData(activity);
        assertEquals("in-memory", TYAppService.appid);
        assertEquals("cached-token", TYAppService.token);
        assertNotNull(TYAppService.dm);
    }
}
