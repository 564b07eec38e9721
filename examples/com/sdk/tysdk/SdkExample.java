/*
 * Walks a signed-in player through TYActivity: the intent opens the main page with EXTRA_PAY, so
 * the coin recharge fragment appears over it at once. The test pays once from the balance through
 * the password dialog and once by Alipay, each time waiting for a toast and for the fragment to
 * close. Between the two payments it reopens the recharge screen with a direct onToTyb call. It
 * then drives the web bridge action by action through call(), printing the page the WebView shows
 * and any activity the action started. Every helper reads the one sdk field, so run() must set it
 * before calling any of them.
 */
package com.sdk.tysdk;

import static com.sdk.tysdk.SdkHarness.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnoto.GodGJ.sxhkp.manba.tyy.R;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.TYWebViewJS;
import com.switfpass.pay.activity.PayPlugin;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's start: TYActivity launched (under Robolectric) for a signed-in player, with the server
 * stand-in running; the player uses the recharge screen, then the web page calls the bridge. Prints
 * what the screens showed and the page got; the server's log shows what it was sent.
 * Run: mvn -B -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Set once in run() and read by every helper below.
     */
    private TYActivity sdk;

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkHarness.server(game);
        String player = SdkHarness.signUp(game);
        System.out.println("-- signed in as " + player);
        // EXTRA_PAY true makes onCreate open the recharge fragment without a bus event.
        Intent start = new Intent(game, TYActivity.class).putExtra(TYActivity.EXTRA_URL, TYAppService.serverUrl + "/page/main")
                .putExtra(TYActivity.EXTRA_PAY, true);
        sdk = Robolectric.buildActivity(TYActivity.class, start).setup().get();
        System.out.println("-- TYActivity shows " + shadowOf(sdk.getWebView()).getLastLoadedUrl());
        // The fragment is added by a commit that runs later on the looper, so its view exists only
        // afterwards; await polls until screen() sees it.
        await(() -> screen() != null);
        show("the recharge screen");
        tap(R.id.tysdkn_pay_tyb_item_3);
        show("tapped 200");
        ((EditText) screen().findViewById(R.id.tysdkn_pay_tyb_item_6_et)).setText("123");
        show("typed 123");

        tap(R.id.tysdkn_pay_tyb_bottom_yue);
        show("chose the balance");
        tap(R.id.tysdkn_pay_tyb_bottom_pay);
        // ShadowDialog keeps the most recently shown dialog, which is the password dialog the tap
        // just opened.
        Dialog pass = ShadowDialog.getLatestDialog();
        System.out.println("-- password dialog: " + ((TextView) pass.findViewById(R.id.tysdkn_dialog_pay_money)).getText());
        ((EditText) pass.findViewById(R.id.tysdkn_dialog_pay_pass)).setText("pw1");
        pass.findViewById(R.id.tysdkn_dialog_pay_goto).performClick();
        toast("paid by balance");

        // Called directly with null, since onToTyb never reads its event; the earlier payment
        // closed the fragment, so the guard lets a new one in.
        sdk.onToTyb(null);
        await(() -> screen() != null);
        tap(R.id.tysdkn_pay_tyb_item_2);
        tap(R.id.tysdkn_pay_tyb_bottom_zfb);
        show("chose Alipay");
        tap(R.id.tysdkn_pay_tyb_bottom_pay);
        toast("paid by Alipay");

        System.out.println("-- the web page calls the bridge");
        // Fetches the object registered under JS_NAME, so its methods can be called the way the
        // page would call them.
        TYWebViewJS page = (TYWebViewJS) shadowOf(sdk.getWebView()).getJavascriptInterface(TYActivity.JS_NAME);
        call(page, "viewhref", "Gifts", TYAppService.serverUrl + "/page/gifts");
        System.out.println("page: title " + ((TextView) sdk.findViewById(R.id.tysdk_center_user_views_title)).getText());
        call(page, "showbotton", 1, "Help", "");
        // Clicking the title bar's button calls the page function named by the last showbotton
        // action.
        sdk.findViewById(R.id.tysdkn_webview_func).performClick();
        showPage("tapped the title bar's Help");
        call(page, "gotoindex");
        call(page, "messagedilog", "Notice", "Maintenance at 3", "Got it");
        System.out.println("dialog: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tysdkn_dialog_message_content)).getText());
        call(page, "checkdailog", "Use this role?", "Yes", "No");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        showPage("answered Yes");
        call(page, "alipay_pay", Base64.encodeToString("out_trade_no=W1&amp;total_amount=6.00".getBytes(), Base64.NO_WRAP), "6.00", "1");
        await(() -> shadowOf(sdk.getWebView()).getLastLoadedUrl().contains("支付"));
        // Bypasses call() because the SwiftPass screen's result must be fed back by hand: the next
        // lines build PayPlugin from the started intent, then pass its result code and intent to
        // sdk's onActivityResult.
        page.changeActivity("spay_pay", "{\"param1\":\"https://pay/h5?a=1&token_id=T9&b=2\",\"param2\":\"6.00\",\"param3\":\"W2\"}", "onResult");
        ShadowActivity.IntentForResult swiftPass = shadowOf(sdk).getNextStartedActivityForResult();
        PayPlugin payScreen = Robolectric.buildActivity(PayPlugin.class, swiftPass.intent).create().get();
        shadowOf(sdk).receiveResult(swiftPass.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        // Cleared so the next call() does not report this activity as one it started.
        shadowOf(sdk).clearNextStartedActivities();
        System.out.println("spay_pay (SwiftPass) -> page " + shadowOf(sdk.getWebView()).getLastLoadedUrl());
        call(page, "calltelphone", "10086");
        call(page, "opennewapp", "com.other.game", "com.other.game.Main", TYAppService.serverUrl + "/page/other");
        call(page, "isautologin", 1);
        System.out.println("page: auto-login " + TYAppService.autologin);
        call(page, "swichuser");
        // The switch-user action logs out at the server first, so the screen finishes only once
        // that answer arrives.
        await(sdk::isFinishing);
        System.out.println("page: switched user, token " + TYAppService.token + ", SDK screen closed " + sdk.isFinishing());
    }

    private void showPage(String what) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(what + " -> page " + shadowOf(sdk.getWebView()).getLastLoadedUrl());
    }

    /**
     * Packs params into param1, param2 and onward in order, e.g. call(page, "showbotton", 1,
     * "Help", "") sends {"param1":1,"param2":"Help","param3":""}, always with "onResult" as the
     * callback name. It idles the looper so posted work runs, then peeks at and clears the next
     * started activity, so each action reports only what it started itself.
     */
    private void call(TYWebViewJS page, String action, Object... params) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < params.length; i++) {
            json.put("param" + (i + 1), params[i]);
        }
        page.changeActivity(action, json.toString(), "onResult");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(sdk).peekNextStartedActivity();
        shadowOf(sdk).clearNextStartedActivities();
        System.out.println(action + " " + json + " -> page " + shadowOf(sdk.getWebView()).getLastLoadedUrl()
                + (started == null ? "" : ", started " + started.getAction() + " " + started.getData()));
    }

    /**
     * Null while the recharge fragment is absent or has no view yet; tap, text and show need it
     * non-null.
     */
    private View screen() {
        PayTyFragment pay = (PayTyFragment) sdk.getFragmentManager().findFragmentByTag(PayTyFragment.TAG);
        return pay == null ? null : pay.getView();
    }

    private void tap(int id) {
        screen().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private void show(String step) {
        // The discount text is printed only when its view is shown; otherwise the line says "
        // none".
        System.out.println("-- " + step + ": title " + text(R.id.tysdkn_pay_tyb_tv) + ", discount" + (screen().findViewById(R.id.tysdkn_pay_tyb_zk).isShown() ? text(R.id.tysdkn_pay_tyb_zk) : " none")
                + ", balance " + text(R.id.tysdkn_pay_left_wdye_tv) + ", button " + text(R.id.tysdkn_pay_tyb_bottom_pay));
    }

    private void toast(String step) {
        // Toasts are counted before waiting, so only a toast shown after this call ends the first
        // wait; the second wait lasts until the fragment has closed.
        int shown = ShadowToast.shownToastCount();
        await(() -> ShadowToast.shownToastCount() > shown);
        await(() -> screen() == null);
        System.out.println("-- " + step + ": the screen said \"" + ShadowToast.getTextOfLatestToast() + "\" and went back to "
                + shadowOf(sdk.getWebView()).getLastLoadedUrl());
    }
}
