/*
 * Hosts a WebView that loads the intent's url, exposes a TYWebViewJS to it under JS_NAME, and lays
 * the coin recharge fragment over it on request. The activity registers on the TYEvent bus in
 * onCreate and unregisters in onDestroy. Each handler runs on the main thread, and most turn one
 * event into a page load, a dialog, an outside app, a sign-out or a change to shared TYAppService
 * state. Back presses first close the recharge fragment, then step back through the page history,
 * then finish. onActivityResult serves two flows: image picks started by showSeletePhotoDialog,
 * and a SwiftPass payment remembered from WFTPayEvent.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.IMG;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.event.AutoLoginEvent;
import com.sdk.tysdk.event.CallPhoneEvent;
import com.sdk.tysdk.event.DialogEvent;
import com.sdk.tysdk.event.ExitEvent;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.GiftEvent;
import com.sdk.tysdk.event.NewMessageDialogEvent;
import com.sdk.tysdk.event.NewWebEvent;
import com.sdk.tysdk.event.OpenAppEvent;
import com.sdk.tysdk.event.OpenImagsEvent;
import com.sdk.tysdk.event.OpenNewApp;
import com.sdk.tysdk.event.OpenWebView;
import com.sdk.tysdk.event.QQEvent;
import com.sdk.tysdk.event.QQGroupEvent;
import com.sdk.tysdk.event.ReturnMainEvent;
import com.sdk.tysdk.event.SchemeOpenAppEvent;
import com.sdk.tysdk.event.SwitchUserEvent;
import com.sdk.tysdk.event.ToTybEvent;
import com.sdk.tysdk.event.VerEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.event.WebViewFuncEvent;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnLoad;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.Ry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's screen: the SDK's web page (its address in the intent's "url") with the web bridge
 * attached, and the SDK's own screens over it. It does what the events of the page and screens say.
 */
public class TYActivity extends Activity {
    /**
     * The main page, loaded in onCreate and again whenever onReturnMain runs; an empty or missing
     * value means no load.
     */
    public static final String EXTRA_URL = "url";
    /** Opens the coin recharge screen at once. */
    public static final String EXTRA_PAY = "pay";
    /** The name the web pages call the bridge by. */
    public static final String JS_NAME = "tysdk";
    /**
     * Request code for image picks; onActivityResult sends any other code to the SwiftPass branch,
     * and only when a payment is pending.
     */
    static final int PICK_IMAGES = 100;

    private WebView webView;
    private TextView title;
    private TextView funcButton;
    /**
     * The page function the title bar button calls; set by onWebViewFunc and null until the first
     * such event.
     */
    private String funcName;
    private String mainUrl;
    /**
     * The SwiftPass payment waiting for its result; set by onWFTPay, then taken and cleared by the
     * next result that is not an image pick.
     */
    private WFTPayEvent wftPay;
    /**
     * Set by showSeletePhotoDialog and read when the pick returns; a second call before the first
     * result replaces both this and pickCallback.
     */
    private int pickCount;
    private OnLoad pickCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.putSDKInfo(this);
        NetHandler.InitAllData(this);
        setContentView(Ry.layout.tysdkn_ty_act);
        title = (TextView) findViewById(Ry.id.tysdk_center_user_views_title);
        title.setText(AppUtils.getApplicationName(this));
        funcButton = (TextView) findViewById(Ry.id.tysdkn_webview_func);
        // Hidden until a WebViewFuncEvent with show true arrives.
        funcButton.setVisibility(View.GONE);
        funcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the page function chosen by the last WebViewFuncEvent.
                AppUtils.loadFunc(webView, funcName);
            }
        });
        findViewById(Ry.id.tysdk_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // The bridge gets this WebView and this activity. The next statement puts the WebView at
        // index 0 of fl, so the recharge fragment, added to the same container, draws over it.
        webView.addJavascriptInterface(new TYWebViewJS(webView, this), JS_NAME);
        ((ViewGroup) findViewById(Ry.id.fl)).addView(webView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainUrl = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(mainUrl)) {
            webView.loadUrl(mainUrl);
        }
        // Registration comes after the views the handlers use (title, funcButton, webView) exist;
        // the EXTRA_PAY case below calls onToTyb directly rather than posting an event.
        TYEvent.getDefault().register(this);
        if (getIntent().getBooleanExtra(EXTRA_PAY, false)) {
            onToTyb(new ToTybEvent());
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, the bus would keep delivering events to the destroyed activity.
        TYEvent.getDefault().unregister(this);
        super.onDestroy();
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the recharge screen and returns to the main page, then steps back
        // through the page history, and only then finishes.
        if (getFragmentManager().findFragmentByTag(PayTyFragment.TAG) != null) {
            onReturnMain(new ReturnMainEvent());
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /** Opens the coin recharge screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToTyb(ToTybEvent event) {
        // commit() runs later on the main thread, so the fragment is findable only after that; the
        // guard stops a second one while one is present or while the activity is finishing.
        if (!isFinishing() && getFragmentManager().findFragmentByTag(PayTyFragment.TAG) == null) {
            getFragmentManager().beginTransaction().add(Ry.id.fl, PayTyFragment.newInstance(), PayTyFragment.TAG).commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnMain(ReturnMainEvent event) {
        Fragment pay = getFragmentManager().findFragmentByTag(PayTyFragment.TAG);
        if (pay != null) {
            getFragmentManager().beginTransaction().remove(pay).commit();
        }
        // The title and main page are restored whether or not a fragment was removed.
        title.setText(AppUtils.getApplicationName(this));
        if (!TextUtils.isEmpty(mainUrl)) {
            webView.loadUrl(mainUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishSDk(FinishSDkEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExit(ExitEvent event) {
        // Unlike finish(), this also closes the activities below this one in the task that share
        // its affinity.
        finishAffinity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewWeb(NewWebEvent event) {
        title.setText(event.title);
        webView.loadUrl(event.url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenWebView(OpenWebView event) {
        // The address opens in an outside app through ACTION_VIEW, not in this WebView.
        view(event.url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersion(VerEvent event) {
        view(event.url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialog(DialogEvent event) {
        // The icon follows success, and both the button and the close view dismiss the dialog.
        Dialog dialog = Dialogs.dialog(this, Ry.layout.tysdkn_show_dialog_dialog);
        ((ImageView) dialog.findViewById(Ry.id.tysdkn_only_dialog_icon))
                .setImageResource(event.success ? Ry.drawable.tysdkn_succ : Ry.drawable.tysdkn_fail);
        Dialogs.text(dialog, Ry.id.tysdkn_only_dialog_tv1, event.title);
        Dialogs.text(dialog, Ry.id.tysdkn_only_dialog_tv2, event.content);
        Dialogs.text(dialog, Ry.id.tysdkn_only_dialog_tv3, event.buttonName);
        Dialogs.dismissOnClick(dialog, Ry.id.tysdkn_only_dialog_tv3);
        Dialogs.dismissOnClick(dialog, Ry.id.tysdkn_only_dialog_close);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGift(final GiftEvent event) {
        Dialog dialog = Dialogs.dialog(this, Ry.layout.tysdkn_show_dialog_dialog_code);
        Dialogs.text(dialog, Ry.id.tysdkn_dialog_tv1, event.title);
        Dialogs.text(dialog, Ry.id.tysdkn_dialog_tv2, event.content);
        Dialogs.text(dialog, Ry.id.tysdkn_dialog_code, event.giftCode);
        // Dialogs.text hands back the view it filled, so the copy button gets its listener here;
        // copying puts giftCode on the clipboard and shows a toast, but leaves the dialog open.
        Dialogs.text(dialog, Ry.id.tysdkn_dialog_copy, event.buttonName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("code", event.giftCode));
                AppUtils.show(TYActivity.this, "已复制");
            }
        });
        Dialogs.dismissOnClick(dialog, Ry.id.tysdkn_dialog_close_code);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageDialog(NewMessageDialogEvent event) {
        Dialog dialog = Dialogs.dialog(this, Ry.layout.tysdkn_show_dialog_messge);
        Dialogs.text(dialog, Ry.id.tysdkn_dialog_message_title, event.title);
        Dialogs.text(dialog, Ry.id.tysdkn_dialog_message_content, event.content);
        Dialogs.text(dialog, Ry.id.tysdkn_dialog_message_konw, event.buttonName);
        Dialogs.dismissOnClick(dialog, Ry.id.tysdkn_dialog_message_konw);
        Dialogs.dismissOnClick(dialog, Ry.id.tysdkn_dialog_message_close);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQ(QQEvent event) {
        // The number is appended as it stands, without encoding.
        view("mqqwpa://im/chat?chat_type=wpa&uin=" + event.number);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQGroup(QQGroupEvent event) {
        // The inner address is passed through Uri.encode, so its ?, & and = stay inside the one
        // url value of the outer link.
        view("mqqopensdkapi://bizAgent/qm/qr?url="
                + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + event.key));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallPhone(CallPhoneEvent event) {
        // ACTION_DIAL only opens the dialer with the number filled in; the player still places the
        // call.
        open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + event.tel)));
    }

    /** Opens the SDK's app with the page's data, or its download page when it is absent. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenApp(OpenAppEvent event) {
        // When the SDK's app is not installed and the init answer gave no download page, nothing
        // happens.
        Intent app = getPackageManager().getLaunchIntentForPackage(AppUtils.TYY_APP_PACKAGE);
        if (app != null) {
            open(app.putExtra("from", event.from).putExtra("data", event.data));
        } else if (TYAppService.sNewInitSdkBean != null && !TextUtils.isEmpty(TYAppService.sNewInitSdkBean.tyyappdownloadurl)) {
            view(TYAppService.sNewInitSdkBean.tyyappdownloadurl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenNewApp(OpenNewApp event) {
        Intent app = getPackageManager().getLaunchIntentForPackage(event.packageName);
        if (app == null) {
            view(event.url);
        } else {
            if (!TextUtils.isEmpty(event.className)) {
                // A non-empty className replaces the launch intent's component with that class in
                // the same package.
                app.setClassName(event.packageName, event.className);
            }
            open(app);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSchemeOpenApp(SchemeOpenAppEvent event) {
        String uri = TextUtils.isEmpty(event.params) ? event.scheme : event.scheme + "?" + event.params;
        view(uri);
    }

    private void view(String uri) {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private void open(Intent intent) {
        // With no app to handle the intent, the player gets a toast instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.show(this, "没有可以打开的应用");
        }
    }

    /** Logs the account out at the server, forgets its token and closes the SDK screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchUser(SwitchUserEvent event) {
        // Both outcomes sign out locally, so a failed server logout still clears the session and
        // closes the screen.
        NetHandler.Logout(new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T result) {
                signedOut();
            }

            @Override
            public <T> void onInitFail(T result) {
                signedOut();
            }
        });
    }

    private void signedOut() {
        TYAppService.token = null;
        TYAppService.tyuserinfo = null;
        // The cached token is overwritten with an empty string that never expires, not deleted.
        ACache.get(this).put("token", "");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLogin(AutoLoginEvent event) {
        // Only the shared flag changes; nothing here acts on it.
        TYAppService.autologin = event.autoLogin;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewFunc(WebViewFuncEvent event) {
        // The text and the function are taken from every event, even one that hides the button.
        funcName = event.func;
        funcButton.setText(event.tabName);
        funcButton.setVisibility(event.show ? View.VISIBLE : View.GONE);
    }

    /** A SwiftPass payment has started; its result comes back through onActivityResult. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWFTPay(WFTPayEvent event) {
        // Only remembered here; onActivityResult reports the outcome to the page and to AppUtils.
        wftPay = event;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForgetPass(ForgetPassEvent event) {
        final Dialog dialog = Dialogs.dialog(this, Ry.layout.tysdkn_dialog_forget);
        // The three fields are read when a button is tapped, not when the dialog opens.
        final EditText phone = (EditText) dialog.findViewById(Ry.id.tysdkn_dialog_forget_input1);
        final EditText code = (EditText) dialog.findViewById(Ry.id.tysdkn_dialog_forget_input2);
        final EditText password = (EditText) dialog.findViewById(Ry.id.tysdkn_dialog_forget_input3);
        dialog.findViewById(Ry.id.tysdkn_dialog_forget_b1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the code, with type "findpwd", to the phone number typed in.
                NetHandler.SendMsg(phone.getText().toString(), "findpwd", new NewNetCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        AppUtils.show(TYActivity.this, "验证码已发送");
                    }

                    @Override
                    public void onFail(OnetError error) {
                        AppUtils.show(TYActivity.this, error.getMsg());
                    }
                });
            }
        });
        dialog.findViewById(Ry.id.tysdkn_dialog_forget_b2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments go phone, then new password, then code.
                NetHandler.bindNewPWD(phone.getText().toString(), password.getText().toString(), code.getText().toString(), new NetCallBack() {
                    @Override
                    public <T> void onInitSuccess(T result) {
                        AppUtils.show(TYActivity.this, "密码已修改");
                        dialog.dismiss();
                    }

                    @Override
                    public <T> void onInitFail(T result) {
                        // A non-null failure result is taken to be an OnetError; a null result
                        // shows a fixed message.
                        AppUtils.show(TYActivity.this, result == null ? "修改失败" : ((OnetError) result).getMsg());
                    }
                });
            }
        });
        Dialogs.dismissOnClick(dialog, Ry.id.tysdkn_dialog_forget_back);
        dialog.show();
    }

    /** Shows the pictures from index on; a tap on the counter shows the next. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenImages(OpenImagsEvent event) {
        final List<String> urls = new ArrayList<>();
        try {
            // The list is first read as a JSON array; if that fails it is split on commas, so
            // "a.png, b.png" gives a.png and b.png.
            JSONArray array = new JSONArray(event.imgList);
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
            for (String url : event.imgList.split(",")) {
                urls.add(url.trim());
            }
        }
        Dialog dialog = Dialogs.dialog(this, Ry.layout.tysdkn_imge_f);
        final WebView picture = (WebView) dialog.findViewById(Ry.id.tysdkn_imgs_vp);
        final TextView counter = (TextView) dialog.findViewById(Ry.id.tysdkn_imgs_tv);
        // Clamps index into the list: index 5 of 3 pictures starts at the third, and a negative
        // index starts at the first.
        final int[] shown = {Math.max(0, Math.min(event.index, urls.size() - 1))};
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picture.loadUrl(urls.get(shown[0]));
                counter.setText((shown[0] + 1) + "/" + urls.size());
                // Advances with wrap-around: with 3 pictures, after showing 3/3 the next tap shows
                // 1/3.
                shown[0] = (shown[0] + 1) % urls.size();
            }
        };
        // The first call shows the starting picture before any tap.
        next.onClick(counter);
        counter.setOnClickListener(next);
        dialog.show();
    }

    /** Lets the player pick up to count images, uploads each and hands their addresses to onLoad. */
    public void showSeletePhotoDialog(Activity activity, int count, OnLoad onLoad) {
        pickCount = count;
        pickCallback = onLoad;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        // The result goes to that activity's onActivityResult, so the pick is uploaded here only
        // when activity is this TYActivity.
        activity.startActivityForResult(pick, PICK_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGES) {
            if (resultCode == RESULT_OK && data != null) {
                // A cancelled pick, or one without data, starts no upload and never calls onLoad.
                upload(picked(data));
            }
        } else if (wftPay != null) {
            // Cleared before reporting, so a later result cannot report the same payment twice.
            WFTPayEvent pay = wftPay;
            wftPay = null;
            String result = data == null ? null : data.getStringExtra("resultCode");
            // Only the resultCode extra "success" counts as success; a missing intent, a missing
            // extra or any other value is reported as failure to the page function and to
            // AppUtils, with the amount.
            if ("success".equals(result)) {
                AppUtils.loadFunc(webView, pay.func, "支付成功");
                AppUtils.onPayReqSuc(this, "支付成功", pay.money);
            } else {
                AppUtils.loadFunc(webView, pay.func, "支付失败");
                AppUtils.onPayReqFail(this, "支付失败", pay.money);
            }
        }
    }

    /**
     * Several picks arrive as ClipData and are capped at pickCount, so 5 chosen with count 3 keeps
     * the first 3. A single pick comes through getData, and neither gives an empty list.
     */
    private List<Uri> picked(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < pickCount; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private void upload(List<Uri> uris) {
        // Addresses are stored by slot so the result keeps the pick order, and left counts down
        // the answers still due.
        final String[] urls = new String[uris.size()];
        final int[] left = {uris.size()};
        // Captured now, so a later showSeletePhotoDialog that replaces pickCallback cannot
        // redirect these results.
        final OnLoad onLoad = pickCallback;
        for (int i = 0; i < uris.size(); i++) {
            final int slot = i;
            NetCallBack done = new NetCallBack() {
                @Override
                public <T> void onInitSuccess(T result) {
                    // A null success result leaves the slot null, which counts as a failure.
                    urls[slot] = result == null ? null : ((IMG) result).url;
                    finished();
                }

                @Override
                public <T> void onInitFail(T result) {
                    finished();
                }

                private void finished() {
                    // The last answer builds the list: with 3 picks where the second fails,
                    // onLoaded gets 2 addresses and tags false. An empty pick list never gets
                    // here, so onLoad is not called for it.
                    if (--left[0] == 0) {
                        List<String> list = new ArrayList<>();
                        for (String url : urls) {
                            if (url != null) {
                                list.add(url);
                            }
                        }
                        onLoad.onLoaded(list, list.size() == urls.length);
                    }
                }
            };
            try (InputStream in = getContentResolver().openInputStream(uris.get(i))) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                // Each file is read whole into memory and sent as one Base64 string without line
                // breaks.
                NetHandler.upload(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP), done);
            } catch (IOException | RuntimeException e) {
                // A read failure still counts down, so the final onLoaded call is not lost.
                done.onInitFail(null);
            }
        }
    }
}
