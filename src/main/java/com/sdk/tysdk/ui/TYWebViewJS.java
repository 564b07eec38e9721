/*
 * Bridges an Android WebView to native code: page scripts call changeActivity with an action name,
 * a JSON string of positional fields "param1" to "param4", and the name of a page function to call
 * back. Most actions parse those fields into an event object and post it on TYEvent's default bus,
 * so subscribers do the UI work. Other actions open dialogs or start payments here and return
 * their result to the page through AppUtils.loadFunc with that function name. An optional
 * OnJSCallBack gets JSCallBackBean notices for closing and bottom-tab changes, and the public tag
 * flag turns the bridge into a no-op while set.
 */
package com.sdk.tysdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.JSCallBackBean;
import com.sdk.tysdk.bean.TYPayParam;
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
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.OnJSCallBack;
import com.sdk.tysdk.interfaces.OnLoad;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.PayResult;
import com.sdk.tysdk.utils.des.Base64;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public final class TYWebViewJS {

    private static final String TAG = TYWebViewJS.class.getSimpleName();

    /**
     * Cannot be called from outside, so every instance comes from a public constructor that sets
     * webView and ctx, which most actions need.
     */
    @SuppressWarnings("unused")
    private TYWebViewJS() {
    }

    /**
     * Supplies the Context for dialogs and is the target for every loadFunc reply to the page.
     */
    private WebView webView;
    /**
     * Used for toasts, the pay-password dialog and both payment SDK calls. The uploadfile action
     * only works when this is a TYActivity.
     */
    private Activity ctx;
    /**
     * Stays null with the two-argument constructor, which is why callBack checks it before use.
     */
    private OnJSCallBack onJSCallBack;
    /**
     * While true, changeActivity returns at once and ignores every action. It is public so the
     * owner can switch the bridge off and on.
     */
    public boolean tag;
    private TYPayParam tyPayParam;

    /**
     * With no OnJSCallBack, the closewebview and showbotton actions only post their bus events.
     */
    public TYWebViewJS(WebView webView, Activity ctx) {
        this.webView = webView;
        this.ctx = ctx;
    }

    /**
     * Same as the two-argument form, but also keeps a listener that gets JSCallBackBean notices.
     */
    public TYWebViewJS(WebView webView, Activity ctx, OnJSCallBack onJSCallBack) {
        this.webView = webView;
        this.ctx = ctx;
        this.onJSCallBack = onJSCallBack;
    }

    /**
     * Also keeps a TYPayParam next to the WebView, Activity and listener.
     */
    public TYWebViewJS(WebView webView, Activity activity, TYPayParam tyPayParam, OnJSCallBack onJSCallBack) {
        this.webView = webView;
        this.ctx = activity;
        this.onJSCallBack = onJSCallBack;
        this.tyPayParam = tyPayParam;
    }

    /**
     * Called by the WebView on its JavaScript bridge thread, not the UI thread. Example: action
     * "toast" with params {"param1":"hi"} calls AppUtils.show(ctx, "hi"). An unknown action falls
     * to default and does nothing. A missing or mistyped field throws JSONException, which ends
     * that action before anything is posted or sent back.
     */
    @JavascriptInterface
    public void changeActivity(String action, String params, final String func) {
        // Checked before logging or parsing, so while tag is set, calls leave no trace at all.
        if (tag) {
            return;
        }
        LG.d(TAG, "actionchangeActivity = [" + action + "], params = [" + params + "], func = [" + func + "]");
        // The emptiness check also keeps a null action out of the String switch below, which would
        // throw NullPointerException on null.
        if (TextUtils.isEmpty(action)) {
            Log.e(TAG, "action is null ");
        } else {
            try {

                switch (action) {
                    // Only param1 == 1 turns auto-login on. Any other integer, such as 0 or 2,
                    // posts false.
                    case "isautologin":
                        JSONObject jsonObject = new JSONObject(params);
                        int autologin = jsonObject.getInt("param1");
                        TYEvent.getDefault().post(new AutoLoginEvent(autologin == 1));
                        break;
                    case "giftdailog":
                        jsonObject = new JSONObject(params);
                        String title = jsonObject.getString("param1");
                        String content = jsonObject.getString("param2");
                        String gitfCode = jsonObject.getString("param3");
                        String buttonName = jsonObject.getString("param4");
                        TYEvent.getDefault().post(new GiftEvent(title, content, gitfCode, buttonName));
                        break;
                    case "dailog":
                        jsonObject = new JSONObject(params);
                        title = jsonObject.getString("param1");
                        content = jsonObject.getString("param2");
                        buttonName = jsonObject.getString("param3");
                        // param4 works like a flag: 1 marks the dialog as a success dialog, and
                        // any other value does not.
                        int issuc = jsonObject.getInt("param4");
                        TYEvent.getDefault().post(new DialogEvent(issuc == 1, title, content, buttonName));
                        break;
                    case "toast":
                        jsonObject = new JSONObject(params);
                        String message = jsonObject.getString("param1");
                        AppUtils.show(ctx, message);
                        break;
                    case "versionupdate":
                        jsonObject = new JSONObject(params);
                        String apkUrl = jsonObject.getString("param1");
                        TYEvent.getDefault().post(new VerEvent(apkUrl));
                        break;
                    // param2 (the URL) is required. param1 (the title) is optional and stays ""
                    // when absent, because getString would throw on a missing key.
                    case "viewhref":
                        title = "";
                        jsonObject = new JSONObject(params);
                        String url = jsonObject.getString("param2");
                        if (jsonObject.has("param1")) {
                            title = jsonObject.getString("param1");
                        }
                        TYEvent.getDefault().post(new NewWebEvent(url, title));
                        break;
                    case "paytyb":
                        TYEvent.getDefault().post(new ToTybEvent());
                        break;
                    case "gamefinished":
                        TYEvent.getDefault().post(new ExitEvent());
                        break;
                    case "startqq":
                        jsonObject = new JSONObject(params);
                        String number = jsonObject.getString("param1");

                        TYEvent.getDefault().post(new QQEvent(number));
                        break;
                    case "startqqgroup":
                        jsonObject = new JSONObject(params);
                        String key = jsonObject.getString("param1");
                        TYEvent.getDefault().post(new QQGroupEvent(key));
                        break;
                    case "swichuser":
                        TYEvent.getDefault().post(new SwitchUserEvent());
                        break;
                    case "gotoindex":
                        TYEvent.getDefault().post(new ReturnMainEvent());
                        break;
                    // Posts the finish event first and then gives the listener an empty
                    // JSCallBackBean, so both paths hear about the close.
                    case "closewebview":
                        TYEvent.getDefault().post(new FinishSDkEvent());
                        JSCallBackBean jb = new JSCallBackBean();
                        callBack(jb);
                        break;
                    // param1 must be an integer. Note that inputText takes the hint before the
                    // current text, so param3 and param2 are passed in that order. The page
                    // function later receives the typed text together with the param3 value.
                    case "inputtext":
                        jsonObject = new JSONObject(params);
                        int maxLeth = jsonObject.getInt("param1");
                        String current = jsonObject.getString("param2");
                        String hint = jsonObject.getString("param3");
                        String ok_txt = jsonObject.getString("param4");
                        String anyString = jsonObject.getString("param3");
                        inputText(webView, func, maxLeth, hint, current, ok_txt, anyString);
                        break;
                    case "newviewhref":
                        jsonObject = new JSONObject(params);
                        String linkUrl = jsonObject.getString("param1");
                        TYEvent.getDefault().post(new OpenWebView(linkUrl));
                        break;
                    // Shows a dialog with a title and two button labels. The page function later
                    // receives the clicked button's String tag.
                    case "checkdailog":
                        jsonObject = new JSONObject(params);
                        String dialogTitle = jsonObject.getString("param1");
                        String okTxt = jsonObject.getString("param2");
                        String noTxt = jsonObject.getString("param3");
                        alertSwitch(webView, func, dialogTitle, okTxt, noTxt);
                        break;
                    case "calltelphone":
                        jsonObject = new JSONObject(params);
                        String telephonel = jsonObject.getString("param1");
                        TYEvent.getDefault().post(new CallPhoneEvent(telephonel));
                        break;
                    // Reads no params, so params may be anything here. Replies "1" when
                    // AppUtils.TYAPP is true and "0" otherwise, and does not reply when the
                    // WebView has no Context.
                    case "hastyyapp":
                        if (webView.getContext() != null) {
                            boolean tyyapp = AppUtils.TYAPP(webView.getContext());
                            AppUtils.loadFunc(webView, func, (tyyapp ? 1 : 0) + "");
                        }
                        break;
                    // When AppUtils.TYAPP is true, opens param1. Otherwise it opens the download
                    // URL from the static TYAppService.sNewInitSdkBean, and does nothing when that
                    // bean is null or its URL is empty.
                    case "webtoappordownload":
                        jsonObject = new JSONObject(params);
                        String loadUrl = jsonObject.getString("param1");
                        if (AppUtils.TYAPP(webView.getContext())) {
                            TYEvent.getDefault().post(new OpenWebView(loadUrl));
                        } else {
                            if (TYAppService.sNewInitSdkBean != null && !TextUtils.isEmpty(TYAppService.sNewInitSdkBean.tyyappdownloadurl)) {
                                TYEvent.getDefault().post(new OpenWebView(TYAppService.sNewInitSdkBean.tyyappdownloadurl));
                            }
                        }
                        break;
                    case "starttyyapp":
                        jsonObject = new JSONObject(params);
                        int from = jsonObject.getInt("param1");
                        String jsdata = jsonObject.getString("param2");
                        TYEvent.getDefault().post(new OpenAppEvent(from, jsdata));
                        break;
                    case "opennewapp":
                        jsonObject = new JSONObject(params);
                        String packageName = jsonObject.getString("param1");
                        String className = jsonObject.getString("param2");
                        String loadUrl1 = jsonObject.getString("param3");
                        TYEvent.getDefault().post(new OpenNewApp(packageName, className, loadUrl1));
                        break;
                    case "showpicture":
                        jsonObject = new JSONObject(params);
                        // param1 must be an integer. OpenImagsEvent takes the image list first and
                        // the id second.
                        int publish_uuid = jsonObject.getInt("param1");
                        String img_list = jsonObject.getString("param2");
                        TYEvent.getDefault().post(new OpenImagsEvent(img_list, publish_uuid));
                        break;
                    case "messagedilog":
                        jsonObject = new JSONObject(params);
                        title = jsonObject.getString("param1");
                        content = jsonObject.getString("param2");
                        buttonName = jsonObject.getString("param3");
                        TYEvent.getDefault().post(new NewMessageDialogEvent(title, content, buttonName));
                        break;
                    // The entered password goes straight to the page function. Choosing "forget"
                    // posts ForgetPassEvent instead and sends nothing to the page.
                    case "inputpaypassword":
                        jsonObject = new JSONObject(params);
                        String money = jsonObject.getString("param1");
                        Dialogs.showTYPayPassDialog(ctx, money, new PayPassCallBack() {
                            @Override
                            public void pay(String password) {
                                AppUtils.loadFunc(webView, func, password);
                            }

                            @Override
                            public void forget() {
                                TYEvent.getDefault().post(new ForgetPassEvent());
                            }
                        });
                        break;
                    // When param1 is 1, a visible tab with name param2, image param3 and the page
                    // function is built. Any other value builds a hidden-tab event with only
                    // false. In both cases the same event object goes first to the listener and
                    // then to the bus.
                    case "showbotton":
                        jsonObject = new JSONObject(params);
                        int isHide = jsonObject.getInt("param1");
                        if (isHide == 1) {
                            String tabName = jsonObject.getString("param2");
                            String imgUrl = jsonObject.getString("param3");
                            WebViewFuncEvent webViewFuncEvent = new WebViewFuncEvent(true, tabName, imgUrl, func);
                            callBack(new JSCallBackBean(webViewFuncEvent));
                            TYEvent.getDefault().post(webViewFuncEvent);
                        } else {
                            WebViewFuncEvent webViewFuncEvent = new WebViewFuncEvent(false);
                            callBack(new JSCallBackBean(webViewFuncEvent));
                            TYEvent.getDefault().post(webViewFuncEvent);
                        }
                        break;
                    // param1 is a Base64 payload and param2 the amount. param3 is read but not
                    // passed on, so a missing param3 still aborts the action.
                    case "alipay_pay":
                        jsonObject = new JSONObject(params);
                        String data = jsonObject.getString("param1");
                        String money_payment = jsonObject.getString("param2");
                        String tp = jsonObject.getString("param3");
                        web2AliPay(data, money_payment, func);
                        break;
                    case "spay_pay":
                        jsonObject = new JSONObject(params);
                        String data_url = jsonObject.getString("param1");
                        String money_payment1 = jsonObject.getString("param2");
                        String mchOrderNo = jsonObject.getString("param3");
                        // Takes the token from the query in param1. For "a=1&token_id=abc&b=2",
                        // the first split gives "a=1" and "abc&b=2", and the split on "&" then
                        // gives "abc". Without "&token_id=" the array has one entry and the action
                        // does nothing.
                        String[] strs = data_url.split("&token_id=");
                        if (strs.length >= 2) {
                            String token_id = strs[1];
                            if (!TextUtils.isEmpty(token_id)) {
                                String[] split = token_id.split("&");
                                if (split.length >= 1) {
                                    String s = split[0];
                                    if (!TextUtils.isEmpty(s)) {
                                        double money_data;
                                        // A non-numeric amount returns from changeActivity itself,
                                        // so no pay request starts and the page gets no reply.
                                        try {
                                            money_data = Double.parseDouble(money_payment1);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        RequestMsg msg = new RequestMsg();
                                        msg.setMoney(Double.valueOf(money_payment1));
                                        msg.setTokenId(s);
                                        msg.setOutTradeNo(mchOrderNo);
                                        msg.setTradeType(MainApplication.PAY_WX_WAP);
                                        // Starts the H5 pay, then posts WFTPayEvent with the
                                        // parsed amount and page function so a subscriber can
                                        // report the outcome later. Nothing here replies to the
                                        // page directly.
                                        PayPlugin.unifiedH5Pay(ctx, msg);
                                        WFTPayEvent wftPayEvent = new WFTPayEvent(money_data, func);
                                        TYEvent.getDefault().post(wftPayEvent);
                                    }
                                }
                            }
                        }
                        break;
                    case "closered":
                        jsonObject = new JSONObject(params);
                        int isClose = jsonObject.getInt("param1");
                        // Writes a static flag on TYAppService, shared across instances: param1 ==
                        // 1 gives true, and any other value gives false.
                        TYAppService.hasnewnotice = isClose == 1;
                        break;
                    case "uploadfile":
                        jsonObject = new JSONObject(params);
                        int count = jsonObject.getInt("param1");
                        // Outside a TYActivity this action does nothing and the page gets no
                        // reply. Chosen URLs come back as a JSON array string, e.g. ["a","b"], or
                        // "[]" for an empty list.
                        if (ctx instanceof TYActivity) {
                            TYActivity activity = (TYActivity) ctx;
                            activity.showSeletePhotoDialog(activity, count, new OnLoad() {
                                @Override
                                public void onLoaded(List<String> urlList, boolean tags) {
                                    JSONArray jsonArray = new JSONArray();
                                    for (String item : urlList) {
                                        jsonArray.put(item);
                                    }
                                    String s = jsonArray.toString();
                                    AppUtils.loadFunc(webView, func, s);

                                }
                            });
                        }
                        break;
                    case "openappbyscheme":
                        jsonObject = new JSONObject(params);
                        String schemeName = jsonObject.getString("param1");
                        String schemeParams = jsonObject.getString("param2");
                        // Forwards the scheme name and its params string as given, without
                        // checking them.
                        TYEvent.getDefault().post(new SchemeOpenAppEvent(schemeName, schemeParams));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JSONException", e.toString());
            }
        }
    }

    /**
     * All listener notices go through here, so a missing listener is skipped quietly.
     */
    private void callBack(JSCallBackBean bean) {
        if (onJSCallBack != null) {
            onJSCallBack.onCallBack(bean);
        }
    }

    /**
     * With a null WebView no dialog is shown. The click handler reads the clicked view's tag as a
     * String and sends it unchanged to the page function.
     */
    private void alertSwitch(final WebView webView, final String func, String title, String okTxt, String noTxt) {
        if (webView != null) {
            final Context context = webView.getContext();
            Dialogs.showStatus(context, title, okTxt, noTxt, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String result = (String) view.getTag();
                    AppUtils.loadFunc(webView, func, result);
                }
            });
        }
    }

    /**
     * An empty tag (no text entered) shows a long toast and keeps the page function from being
     * called. Non-empty text is sent along with anyString as a second argument.
     */
    private void inputText(final WebView webView, final String func, int maxLeth, String hint_txt, String current, String ok_txt, final String anyString) {
        if (webView != null) {
            final Context context = webView.getContext();
            Dialogs.showInputLyaout(context, hint_txt, current, maxLeth, ok_txt, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String obj = (String) view.getTag();
                            if (TextUtils.isEmpty(obj)) {
                                Toast.makeText(context, "不能为空", Toast.LENGTH_LONG).show();
                            } else {
                                AppUtils.loadFunc(webView, func, obj, anyString);

                            }
                        }
                    }
            );
        }
    }


    /**
     * The amount is parsed first: a bad amount returns before the Handler or the Alipay call are
     * set up, with no reply to the page. The Handler built here is how AppUtils.toAlipay returns
     * its result to this method.
     */
    private void web2AliPay(String data, String money, final String func) {
        double money_payment;
        try {
            money_payment = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // The no-argument Handler constructor binds to the Looper of the thread that calls
        // web2AliPay.
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // what == 1000 carries a result String in msg.obj, which PayResult parses into
                    // a status code. Any other what value goes to default, which reports a fixed
                    // message to the page and to onPayReqFail.
                    case 1000:
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // resultStatus "9000" means the payment succeeded
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // The same fixed message goes to the success report, with the amount,
                            // and to the page function.
                            AppUtils.onPayReqSuc(ctx, "\u652f\u4ed8\u6210\u529f", money_payment);
                            AppUtils.loadFunc(webView, func, "\u652f\u4ed8\u6210\u529f");
                        } else {
                            // "8000": the payment result is still being confirmed
                            if (TextUtils.equals(resultStatus, "8000")) {
                                // Counted as a failure for onPayReqFail, but the page gets its own
                                // message, separate from the plain failure text.
                                AppUtils.loadFunc(webView, func, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
                                AppUtils.onPayReqFail(ctx, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", money_payment);
                            } else {
                                // any other status is treated as a failed payment
                                AppUtils.loadFunc(webView, func, "\u652f\u4ed8\u5931\u8d25");
                                AppUtils.onPayReqFail(ctx, "\u652f\u4ed8\u5931\u8d25", money_payment);
                            }
                        }
                        break;
                    default:
                        AppUtils.loadFunc(webView, func, "\u652f\u4ed8\u53d6\u6d88\u6216\u8005\u652f\u4ed8\u8fc7\u7a0b\u4f9b\u9047\u5230\u7684\u95ee\u9898,\u4e2d\u65ad\u4e86\u652f\u4ed8");
                        AppUtils.onPayReqFail(ctx, "\u652f\u4ed8\u53d6\u6d88\u6216\u8005\u652f\u4ed8\u8fc7\u7a0b\u4f9b\u9047\u5230\u7684\u95ee\u9898,\u4e2d\u65ad\u4e86\u652f\u4ed8", money_payment);
                        break;
                }
            }
        };

        // The payload is decoded from Base64 into text using the platform default charset. Escaped
        // ampersands are then restored, e.g. "a=1&amp;b=2" becomes "a=1&b=2". If the decoded text
        // is empty, nothing is started and the page gets no reply.
        byte[] decode = Base64.decode(data);
        String s = new String(decode);
        s = s.replace("&amp;", "&");
        if (!TextUtils.isEmpty(s)) {

            AppUtils.toAlipay(ctx, s, handler, new NetCallBack() {
                @Override
                public <T> void onInitSuccess(T data) {
                }

                @Override
                public <T> void onInitFail(T data) {
                    // A non-null data is cast to ErrorMsg and its msg is passed on. A null data
                    // sends "" to the page and a null message to onPayReqFail, with the amount in
                    // both cases.
                    if (data != null) {
                        ErrorMsg msg = (ErrorMsg) data;
                        String mmsg = msg.msg;
                        AppUtils.loadFunc(webView, func, mmsg);
                        AppUtils.onPayReqFail(ctx, mmsg, money_payment);

                    } else {
                        AppUtils.loadFunc(webView, func, "");
                        AppUtils.onPayReqFail(ctx, null, money_payment);
                    }
                }
            });

        }
    }

}
