/*
 * Robolectric tests for PayTyFragment, the coin recharge screen inside TYActivity, run against the
 * SdkServer that SdkHarness starts. Each test begins with a fresh signed-in account and a server
 * rate of 0.8. It opens the screen by posting ToTybEvent, taps views by ID, and reads labels,
 * dialogs and toasts. Checks wait with await because server answers arrive off the main thread. A
 * closed screen shows up as fragment() returning null.
 */
package com.sdk.tysdk.fragment;

import static com.sdk.tysdk.SdkHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melnoto.GodGJ.sxhkp.manba.tyy.R;
import com.sdk.tysdk.SdkHarness;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.event.ToTybEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** The coin recharge screen, opened in TYActivity for a signed-in player. */
@RunWith(RobolectricTestRunner.class)
public class PayTyFragmentTest {
    private SdkServer server;
    private ActivityController<TYActivity> controller;
    private TYActivity activity;
    private String name;
    private View screen;

    @Before
    public void setUp() throws Exception {
        server = SdkHarness.server(RuntimeEnvironment.getApplication());
        server.rate = 0.8f;
        controller = SdkHarness.startSdk();
        activity = controller.get();
        name = SdkHarness.signUp(activity);
        // Waits for TYAppService.rate to reach 0.8 so every price in the tests starts from that
        // rate.
        await(() -> TYAppService.rate == 0.8f);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void open() {
        TYEvent.getDefault().post(new ToTybEvent());
        // Waits until the fragment is attached and has a view, since it appears only after the
        // event is handled.
        await(() -> fragment() != null && fragment().getView() != null);
        screen = fragment().getView();
    }

    private PayTyFragment fragment() {
        // Idles the looper first so pending fragment changes apply; the result is null once the
        // screen has closed.
        shadowOf(Looper.getMainLooper()).idle();
        return (PayTyFragment) activity.getFragmentManager().findFragmentByTag(PayTyFragment.TAG);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(String amount) {
        ((EditText) screen.findViewById(R.id.tysdkn_pay_tyb_item_6_et)).setText(amount);
    }

    private String toastAfter(Runnable action) {
        // Counts toasts before the action so a toast from an earlier step is not taken as this
        // action's result.
        int shown = ShadowToast.shownToastCount();
        action.run();
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean visible(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Pays the chosen amount from the balance with the password; the toast it ends with. */
    private String payByBalance(String password) {
        // Selects balance and taps pay, then types the password into the dialog that opens and
        // submits it.
        tap(R.id.tysdkn_pay_tyb_bottom_yue);
        tap(R.id.tysdkn_pay_tyb_bottom_pay);
        Dialog pass = ShadowDialog.getLatestDialog();
        ((EditText) pass.findViewById(R.id.tysdkn_dialog_pay_pass)).setText(password);
        return toastAfter(() -> pass.findViewById(R.id.tysdkn_dialog_pay_goto).performClick());
    }

    @Test
    public void rechargeByBalanceGoesBackEitherWay() {
        open();
        assertEquals("游戏", text(R.id.tysdkn_pay_tyb_tv));
        assertEquals("0", text(R.id.tysdkn_pay_left_wdye_tv));
        tap(R.id.tysdkn_pay_tyb_item_3);
        // The third preset at rate 0.8 costs 160.0, which is 200 × 0.8.
        assertEquals("余额支付160.0元", payByBalanceText());
        // With a zero balance the payment fails, yet the screen still closes and the web view
        // returns to the main page.
        assertEquals("支付失败 : 余额不足", payByBalance("pw1"));
        assertNull(fragment());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(TYAppService.serverUrl + "/page/main", shadowOf(activity.getWebView()).getLastLoadedUrl());

        // After crediting 200, the balance label is filled by a server call, hence the wait.
        server.credit(name, "200", "0");
        open();
        await(() -> text(R.id.tysdkn_pay_left_wdye_tv).equals("200"));
        tap(R.id.tysdkn_pay_tyb_item_3);
        assertEquals("支付成功", payByBalance("pw1"));
        assertNull(fragment());
        // 200 minus 160 leaves 40.00 on the server.
        assertEquals("40.00/200.00", server.balance(name));

        open();
        tap(R.id.tysdkn_pay_tyb_back);
        assertNull(fragment());
    }

    private String payByBalanceText() {
        tap(R.id.tysdkn_pay_tyb_bottom_yue);
        assertTrue(visible(R.id.tysdkn_pay_left_wdye));
        return text(R.id.tysdkn_pay_tyb_bottom_pay);
    }

    @Test
    public void presetsTypedAmountAndDiscount() {
        // Set after setUp, so the first label still uses 0.8 until the new rate arrives: preset 1
        // shows 40.0, which is 50 × 0.8.
        server.rate = 0.9f;
        open();
        assertEquals("支付宝支付40.0元", text(R.id.tysdkn_pay_tyb_bottom_pay));
        assertTrue(visible(R.id.tysdkn_pay_tyb_item_1_s));
        assertFalse(visible(R.id.tysdkn_pay_left_wdye));
        // the server's rate replaces the label, and the prices from then on
        await(() -> text(R.id.tysdkn_pay_tyb_zk).equals("  9.0折 "));
        assertTrue(visible(R.id.tysdkn_pay_tyb_zk));
        // Preset 5 at 0.9 is 450.0 (500 × 0.9), and selecting it clears preset 1's mark.
        tap(R.id.tysdkn_pay_tyb_item_5);
        assertEquals("支付宝支付450.0元", text(R.id.tysdkn_pay_tyb_right_pay));
        assertTrue(visible(R.id.tysdkn_pay_tyb_item_5_s));
        assertFalse(visible(R.id.tysdkn_pay_tyb_item_1_s));
        // A typed amount overrides the presets: 123 × 0.9 = 110.7. Clearing the text falls back to
        // preset 1 at 45.0 (50 × 0.9).
        type("123");
        assertEquals("支付宝支付110.7元", text(R.id.tysdkn_pay_tyb_bottom_pay));
        assertFalse(visible(R.id.tysdkn_pay_tyb_item_5_s));
        type("");
        assertEquals("支付宝支付45.0元", text(R.id.tysdkn_pay_tyb_bottom_pay));
        assertTrue(visible(R.id.tysdkn_pay_tyb_item_1_s));

        // With the server rate back to 1 and fetched again, a reopened screen hides the discount
        // label.
        tap(R.id.tysdkn_pay_tyb_back);
        server.rate = 1;
        List<Object> rate = new ArrayList<>();
        NetHandler.getRate(SdkHarness.into(rate));
        await(() -> rate.size() == 1);
        open();
        assertEquals(View.GONE, screen.findViewById(R.id.tysdkn_pay_tyb_zk).getVisibility());
    }

    @Test
    public void amountsThatDoNotPay() {
        open();
        tap(R.id.tysdkn_pay_tyb_bottom_yue);
        // Zero, a fraction and a lone dot are all refused before the password dialog opens.
        for (String amount : new String[]{"0", "12.5", "."}) {
            type(amount);
            tap(R.id.tysdkn_pay_tyb_bottom_pay);
            assertNull(amount, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void alipayResults() throws Exception {
        // Each Alipay status ends in its own toast and closes the screen; typed 10 at rate 0.8
        // reaches the order as total_amount=8.00.
        String[][] cases = {{"9000", "支付成功"}, {"8000", "支付结果确认中"}, {"4000", "支付失败"}};
        for (String[] c : cases) {
            PayTask.setResultStatus(c[0]);
            open();
            type("10");
            assertEquals(c[1], toastAfter(() -> tap(R.id.tysdkn_pay_tyb_bottom_pay)));
            assertTrue(PayTask.getLastOrder(), PayTask.getLastOrder().contains("&total_amount=8.00"));
            assertNull(fragment());
        }
        open();
        // Message 0 on the private aliHandler gives the cancel toast and also closes the screen.
        Field field = PayTyFragment.class.getDeclaredField("aliHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(fragment());
        assertEquals("支付取消或者支付过程供遇到的问题,中断了支付", toastAfter(() -> handler.sendEmptyMessage(0)));
        assertNull(fragment());
    }

    @Test
    public void turningTheScreenSwapsThePayParts() {
        open();
        // Portrait shows the bottom pay part and landscape the right one; turning back restores
        // the bottom part.
        assertTrue(visible(R.id.tysdkn_pay_tyb_bottom_layout));
        assertFalse(visible(R.id.tysdkn_pay_tyb_right_layout));
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertTrue(visible(R.id.tysdkn_pay_tyb_right_layout));
        assertFalse(visible(R.id.tysdkn_pay_tyb_bottom_layout));
        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(port);
        assertTrue(visible(R.id.tysdkn_pay_tyb_bottom_layout));
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        // A fresh phone number, so the server has no earlier account for it.
        String phone = "137" + System.nanoTime() % 100000000;
        SdkHarness.signUpByPhone(activity, server, phone);
        open();
        tap(R.id.tysdkn_pay_tyb_bottom_yue);
        tap(R.id.tysdkn_pay_tyb_bottom_pay);
        // The no-password link on the password dialog opens the reset dialog. The test sends the
        // code to the phone, then enters it with the new password.
        ShadowDialog.getLatestDialog().findViewById(R.id.tysdkn_dialog_pay_nopass).performClick();
        Dialog forget = ShadowDialog.getLatestDialog();
        ((EditText) forget.findViewById(R.id.tysdkn_dialog_forget_input1)).setText(phone);
        assertEquals("验证码已发送", toastAfter(() -> forget.findViewById(R.id.tysdkn_dialog_forget_b1).performClick()));
        ((EditText) forget.findViewById(R.id.tysdkn_dialog_forget_input2)).setText(server.lastSms(phone));
        ((EditText) forget.findViewById(R.id.tysdkn_dialog_forget_input3)).setText("pw9");
        assertEquals("密码已修改", toastAfter(() -> forget.findViewById(R.id.tysdkn_dialog_forget_b2).performClick()));
        // A successful reset closes the dialog.
        assertFalse(forget.isShowing());
    }
}
