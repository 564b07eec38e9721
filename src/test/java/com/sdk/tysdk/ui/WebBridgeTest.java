/*
 * Drives the JavaScript bridge on TYActivity, TYWebViewJS, the way the SDK's page does, and checks
 * what the activity does in response. call packs its arguments as param1, param2 and so on, passes
 * the callback name "cb" to changeActivity, then idles the main looper so posted UI work runs.
 * Outcomes are read from the web view's last loaded URL, where callbacks appear as
 * javascript:cb(...) loads, and from started intents, dialogs, toasts and the clipboard. Each test
 * gets a fresh activity from SdkHarness.startSdk, destroyed after it.
 */
package com.sdk.tysdk.ui;

import static com.sdk.tysdk.SdkHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.melnoto.GodGJ.sxhkp.manba.tyy.R;
import com.sdk.tysdk.SdkHarness;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.switfpass.pay.activity.PayPlugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** Every action of the web bridge, called as the SDK's page calls it, and what TYActivity does. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private SdkServer server;
    private ActivityController<TYActivity> controller;
    private TYActivity activity;
    private TYWebViewJS bridge;
    /**
     * The page expected on start and after gotoindex.
     */
    private String main;

    @Before
    public void setUp() throws Exception {
        server = SdkHarness.server(RuntimeEnvironment.getApplication());
        // This is read after SdkHarness.server has run, so it uses the server URL that call set
        // up.
        main = TYAppService.serverUrl + "/page/main";
        controller = SdkHarness.startSdk();
        activity = controller.get();
        // The same bridge object the page reaches under JS_NAME, taken from the web view shadow.
        bridge = (TYWebViewJS) shadowOf(activity.getWebView()).getJavascriptInterface(TYActivity.JS_NAME);
        // Each test starts with the pay screen set to fail; payments switches it per case.
        PayPlugin.setOutcome("fail");
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void call(String action, Object... params) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < params.length; i++) {
            // For example call("toast", "hello") sends {"param1":"hello"}.
            json.put("param" + (i + 1), params[i]);
        }
        bridge.changeActivity(action, json.toString(), "cb");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String page() {
        // Idling first lets loads that the bridge posted land before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getWebView()).getLastLoadedUrl();
    }

    private String opened() {
        // Removes the next started intent as "action data", or returns null, so each check sees
        // one intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    private TextView view(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void pages() throws Exception {
        // viewhref loads the URL in place and sets the title. newviewhref and versionupdate open
        // theirs through an outside VIEW intent instead.
        call("viewhref", "Gifts", "http://127.0.0.1/page/gifts");
        assertEquals("http://127.0.0.1/page/gifts", page());
        assertEquals("Gifts", ((TextView) activity.findViewById(R.id.tysdk_center_user_views_title)).getText().toString());
        call("gotoindex");
        assertEquals(main, page());
        call("newviewhref", "http://127.0.0.1/page/news");
        assertEquals("android.intent.action.VIEW http://127.0.0.1/page/news", opened());
        call("versionupdate", "http://127.0.0.1/page/download");
        assertEquals("android.intent.action.VIEW http://127.0.0.1/page/download", opened());

        // With 1, the function button shows the given text, and a click loads javascript:cb() with
        // no argument. With 0 it is hidden as GONE.
        call("showbotton", 1, "Help", "http://127.0.0.1/icon.png");
        TextView func = (TextView) activity.findViewById(R.id.tysdkn_webview_func);
        assertEquals(View.VISIBLE, func.getVisibility());
        assertEquals("Help", func.getText().toString());
        func.performClick();
        assertEquals("javascript:cb()", page());
        call("showbotton", 0);
        assertEquals(View.GONE, func.getVisibility());

        call("paytyb");
        // The fragment is added asynchronously, hence the wait before closewebview finishes the
        // activity.
        await(() -> activity.getFragmentManager().findFragmentByTag(PayTyFragment.TAG) != null);
        call("closewebview");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameFinishedClosesTheTask() throws Exception {
        call("gamefinished");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogs() throws Exception {
        call("toast", "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // The positive button answers '1'.
        call("checkdailog", "Sure?", "Yes", "No");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("javascript:cb('1')", page());

        // param1 caps the length at 8, so the 16-character text is cut to "a very l". Empty input
        // only shows a toast and leaves the dialog open. Confirming sends the text and the hint,
        // then closes the dialog.
        call("inputtext", 8, "old", "your name", "OK");
        Dialog input = ShadowDialog.getLatestDialog();
        EditText field = (EditText) input.findViewById(R.id.tysdkn_dialog_input_et);
        assertEquals("old", field.getText().toString());
        assertEquals("your name", field.getHint().toString());
        field.setText("");
        view(input, R.id.tysdkn_dialog_inputtext_pos).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        field.setText("a very long name");
        assertEquals("a very l", field.getText().toString());
        view(input, R.id.tysdkn_dialog_inputtext_pos).performClick();
        assertEquals("javascript:cb('a very l','your name')", page());
        assertFalse(input.isShowing());

        // The amount is shown with a unit suffix, and the typed password is sent back on confirm.
        call("inputpaypassword", "6.00");
        Dialog pass = ShadowDialog.getLatestDialog();
        assertEquals("6.00元", view(pass, R.id.tysdkn_dialog_pay_money).getText().toString());
        ((EditText) pass.findViewById(R.id.tysdkn_dialog_pay_pass)).setText("pw1");
        view(pass, R.id.tysdkn_dialog_pay_goto).performClick();
        assertEquals("javascript:cb('pw1')", page());

        // The copy button puts the gift code on the clipboard.
        call("giftdailog", "Gift", "Your code", "GIFT-42", "Copy");
        Dialog gift = ShadowDialog.getLatestDialog();
        assertEquals("GIFT-42", view(gift, R.id.tysdkn_dialog_code).getText().toString());
        view(gift, R.id.tysdkn_dialog_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        call("dailog", "Done", "Saved", "OK", 0);
        assertEquals("Saved", view(ShadowDialog.getLatestDialog(), R.id.tysdkn_only_dialog_tv2).getText().toString());
        call("messagedilog", "Notice", "Maintenance at 3", "Got it");
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Maintenance at 3", view(message, R.id.tysdkn_dialog_message_content).getText().toString());
        view(message, R.id.tysdkn_dialog_message_konw).performClick();
        assertFalse(message.isShowing());
    }

    @Test
    public void payments() throws Exception {
        // The order travels as base64 and contains &amp;, which the bridge turns into & before
        // handing it to PayTask. The default result fails; status 9000 succeeds.
        String order = "out_trade_no=T1&amp;total_amount=6.00";
        call("alipay_pay", Base64.encodeToString(order.getBytes(), Base64.NO_WRAP), "6.00", "1");
        await(() -> ("javascript:cb('支付失败')").equals(page()));
        assertEquals("out_trade_no=T1&total_amount=6.00", PayTask.getLastOrder());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        PayTask.setResultStatus("9000");
        call("alipay_pay", Base64.encodeToString(order.getBytes(), Base64.NO_WRAP), "6.00", "1");
        await(() -> ("javascript:cb('支付成功')").equals(page()));
        // With an empty amount the page still shows the earlier success callback.
        call("alipay_pay", Base64.encodeToString(order.getBytes(), Base64.NO_WRAP), "", "1");
        assertEquals("javascript:cb('支付成功')", page());

        for (String outcome : new String[]{"fail", "success"}) {
            PayPlugin.setOutcome(outcome);
            // The token_id is taken from the URL to start PayPlugin for a result. Its result code,
            // fed back through receiveResult, picks the success or failure callback.
            call("spay_pay", "https://pay/h5?a=1&token_id=TOKEN9&b=2", "6.00", "M1");
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            PayPlugin payScreen = Robolectric.buildActivity(PayPlugin.class, started.intent).create().get();
            shadowOf(activity).receiveResult(started.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
            assertEquals(outcome.equals("success") ? "javascript:cb('支付成功')" : "javascript:cb('支付失败')", page());
        }
        // A URL without token_id starts no pay screen.
        call("spay_pay", "https://pay/h5?a=1", "6.00", "M1");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void otherApps() throws Exception {
        call("startqq", "12345");
        assertEquals("android.intent.action.VIEW mqqwpa://im/chat?chat_type=wpa&uin=12345", opened());
        call("startqqgroup", "k1");
        assertTrue(opened().startsWith("android.intent.action.VIEW mqqopensdkapi://bizAgent/qm/qr?url="));
        call("calltelphone", "10086");
        assertEquals("android.intent.action.DIAL tel:10086", opened());
        call("openappbyscheme", "weixin://dl/scan", "from=game");
        assertEquals("android.intent.action.VIEW weixin://dl/scan?from=game", opened());
        call("opennewapp", "com.other.game", "com.other.game.Main", "http://127.0.0.1/page/other");
        assertEquals("android.intent.action.VIEW http://127.0.0.1/page/other", opened());

        // hastyyapp checks for the package com.tyy.app. Until it is installed the answer is '0',
        // and both app launches open the download URL from the init data. After install the answer
        // is '1' and the given URL opens.
        TYAppService.sNewInitSdkBean = new Gson().fromJson("{\"tyyappdownloadurl\":\"http://127.0.0.1/page/download\"}", NewInitSdkBean.class);
        call("hastyyapp");
        assertEquals("javascript:cb('0')", page());
        call("webtoappordownload", "http://127.0.0.1/page/app");
        assertEquals("android.intent.action.VIEW http://127.0.0.1/page/download", opened());
        call("starttyyapp", 1, "{}");
        assertEquals("android.intent.action.VIEW http://127.0.0.1/page/download", opened());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.tyy.app";
        shadowOf(activity.getPackageManager()).installPackage(app);
        call("hastyyapp");
        assertEquals("javascript:cb('1')", page());
        call("webtoappordownload", "http://127.0.0.1/page/app");
        assertEquals("android.intent.action.VIEW http://127.0.0.1/page/app", opened());
    }

    @Test
    public void account() throws Exception {
        SdkHarness.signUp(activity);
        String token = TYAppService.token;
        // Both actions set TYAppService flags from their param of 1.
        call("isautologin", 1);
        assertTrue(TYAppService.autologin);
        call("closered", 1);
        assertTrue(TYAppService.hasnewnotice);
        // swichuser finishes the activity and clears the token. Putting the old token back still
        // gets 401, so the server session ended too.
        call("swichuser");
        await(() -> activity.isFinishing());
        assertNull(TYAppService.token);
        TYAppService.token = token;
        java.util.List<Object> out = new java.util.ArrayList<>();
        com.sdk.tysdk.handle.NetHandler.getpayaccount(SdkHarness.into(out));
        await(() -> out.size() == 1);
        assertEquals(401, ((com.sdk.tysdk.bean.OnetError) out.get(0)).getCode());
    }

    @Test
    public void pictures() throws Exception {
        SdkHarness.signUp(activity);
        // The counter starts at 2/2, and clicking it shows 1/2.
        call("showpicture", 1, new JSONArray().put("http://127.0.0.1/a.png").put("http://127.0.0.1/b.png").toString());
        Dialog pictures = ShadowDialog.getLatestDialog();
        assertEquals("2/2", view(pictures, R.id.tysdkn_imgs_tv).getText().toString());
        view(pictures, R.id.tysdkn_imgs_tv).performClick();
        assertEquals("1/2", view(pictures, R.id.tysdkn_imgs_tv).getText().toString());

        // Only the first picked URI has a registered stream, and the callback lists exactly one
        // URL, whose content is the three bytes.
        call("uploadfile", 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri first = Uri.parse("content://photos/1");
        Uri second = Uri.parse("content://photos/2");
        shadowOf(activity.getContentResolver()).registerInputStream(first, new ByteArrayInputStream(new byte[]{7, 8, 9}));
        ClipData clip = ClipData.newRawUri("photos", first);
        clip.addItem(new ClipData.Item(second));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, picked);
        await(() -> page().startsWith("javascript:cb('[\"http"));
        // The callback argument is the JSON array with backslashes doubled, so each pair is
        // reduced to one before parsing.
        String urls = page().substring("javascript:cb('".length(), page().length() - 2).replace("\\\\", "\\");
        assertEquals(1, new JSONArray(urls).length());
        String url = new JSONArray(urls).getString(0);
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(3, in.readAllBytes().length);
        }
    }

    @Test
    public void tagBlocksEveryActionAndBadParamsAreOnlyLogged() throws Exception {
        // With tag set, every action is skipped. Text that is not JSON, missing params and an
        // empty action are only logged, so no toast appears and the page stays on main.
        bridge.tag = true;
        call("toast", "blocked");
        call("newviewhref", "http://127.0.0.1/page/news");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(opened());
        bridge.tag = false;
        bridge.changeActivity("toast", "not json", "cb");
        bridge.changeActivity("viewhref", "{}", "cb");
        bridge.changeActivity("", "{}", "cb");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(main, page());
    }
}
