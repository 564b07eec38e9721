package com.sdk.tysdk;

import static com.sdk.tysdk.SdkHarness.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnoto.GodGJ.sxhkp.manba.tyy.R;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's start: TYActivity launched (under Robolectric) for a signed-in player, with the server
 * stand-in running; the player uses the recharge screen. Prints what the screen showed; the server's
 * log shows what it was sent. Run: mvn -B -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    private TYActivity sdk;

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkHarness.server(game);
        String player = SdkHarness.signUp(game);
        System.out.println("-- signed in as " + player);
        Intent start = new Intent(game, TYActivity.class).putExtra(TYActivity.EXTRA_URL, TYAppService.serverUrl + "/page/main")
                .putExtra(TYActivity.EXTRA_PAY, true);
        sdk = Robolectric.buildActivity(TYActivity.class, start).setup().get();
        System.out.println("-- TYActivity shows " + shadowOf(sdk.getWebView()).getLastLoadedUrl());
        await(() -> screen() != null);
        show("the recharge screen");
        tap(R.id.tysdkn_pay_tyb_item_3);
        show("tapped 200");
        ((EditText) screen().findViewById(R.id.tysdkn_pay_tyb_item_6_et)).setText("123");
        show("typed 123");

        tap(R.id.tysdkn_pay_tyb_bottom_yue);
        show("chose the balance");
        tap(R.id.tysdkn_pay_tyb_bottom_pay);
        Dialog pass = ShadowDialog.getLatestDialog();
        System.out.println("-- password dialog: " + ((TextView) pass.findViewById(R.id.tysdkn_dialog_pay_money)).getText());
        ((EditText) pass.findViewById(R.id.tysdkn_dialog_pay_pass)).setText("pw1");
        pass.findViewById(R.id.tysdkn_dialog_pay_goto).performClick();
        toast("paid by balance");

        sdk.onToTyb(null);
        await(() -> screen() != null);
        tap(R.id.tysdkn_pay_tyb_item_2);
        tap(R.id.tysdkn_pay_tyb_bottom_zfb);
        show("chose Alipay");
        tap(R.id.tysdkn_pay_tyb_bottom_pay);
        toast("paid by Alipay");
    }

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
        System.out.println("-- " + step + ": title " + text(R.id.tysdkn_pay_tyb_tv) + ", discount" + (screen().findViewById(R.id.tysdkn_pay_tyb_zk).isShown() ? text(R.id.tysdkn_pay_tyb_zk) : " none")
                + ", balance " + text(R.id.tysdkn_pay_left_wdye_tv) + ", button " + text(R.id.tysdkn_pay_tyb_bottom_pay));
    }

    private void toast(String step) {
        int shown = ShadowToast.shownToastCount();
        await(() -> ShadowToast.shownToastCount() > shown);
        await(() -> screen() == null);
        System.out.println("-- " + step + ": the screen said \"" + ShadowToast.getTextOfLatestToast() + "\" and went back to "
                + shadowOf(sdk.getWebView()).getLastLoadedUrl());
    }
}
