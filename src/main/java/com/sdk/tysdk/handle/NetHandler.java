/*
 * Sends the SDK's HTTP requests and turns their outcomes into caller callbacks, while keeping
 * login, wallet and rate state in TYAppService's static fields. Most public methods build a
 * HashMap of form fields from that shared state plus their own arguments. They pass it, with the
 * result of a same-named no-argument UrlManager overload, to HttpUtils.onNetAcition. An anonymous
 * onNetListener then maps the outcome methods onto onSuccess/onFail or onInitSuccess/onInitFail.
 * sdkInit, through newInitSdk, sets TYSDKManager.hasidcard and the init bean that the identity
 * gate in getUserinfo reads, so it needs to finish before login. InitAllData refills appid, token,
 * dm and the client keys from ACache when memory lost them. Login runs dologin and then
 * getUserinfo, which stores the token and fires getpayaccount and getRate; the rate they store
 * later scales the amounts of the WFTpay, WXPay and Alipay game orders.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.IMG;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.bean.WFTBean;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WFTInfoData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.RedEvent;
import com.sdk.tysdk.interfaces.InitSDKNetListener;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.NewSDKInitCallBack;
import com.sdk.tysdk.interfaces.onNetListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.DataSafeUtil;
import com.sdk.tysdk.utils.DeviceMsg;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.LG;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls such as getpayaccount(), getRate() or logout() inside the bodies take no arguments. They
 * are other overloads reached through UrlManager, not recursion into the static request methods of
 * the same name. All members are static, so shared state lives in TYAppService rather than in
 * instances.
 */
public final class NetHandler extends UrlManager
{
    /**
     * Refreshes the account's wallet and profile fields in TYAppService. The callback may be null:
     * getUserinfo calls this with null just to refresh state after login. parseError,
     * needBindPhone and interfaceOverdue do nothing, so on those outcomes a caller never hears
     * back.
     */
    public static void getpayaccount(final NewNetCallBack<NewZJInfo> callback)
    {
        // Only the game id and the current login token are sent, so TYAppService.token must
        // already hold a logged-in token for the server to answer with account data.
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", TYAppService.appid);
        map.put("token", TYAppService.token);
        HttpUtils.onNetAcition(getpayaccount(), map, new onNetListener()
        {
            @Override
            public void parseError()
            {

            }

            @Override
            public void needLoginOverdue(OnetError error)
            {
                if(callback != null)
                    callback.onFail(error);
            }

            @Override
            public void needBindPhone(OnetError error)
            {

            }

            @Override
            public void interfaceOverdue(OnetError error)
            {

            }

            @Override
            public void getSuccess(String jsonData)
            {
                String tyb_num, balance, nickname, avatar, game_icon, game_name;
                // When parsing yields null, none of the branches below run and the callback is
                // never invoked, not even with a failure.
                NewZJInfo info = JsonUtil.parseJsonToBean(jsonData, NewZJInfo.class);
                // The red-dot notice state and the wallet are updated whenever parsing succeeds, even
                // with a null callback. Callers such as getUserinfo and dologin rely on this.
                if (info != null)
                {
                    // A hasnewnotice of 1 turns the red-dot flag on; any other value, 0 or 2
                    // alike, turns it off. The RedEvent is posted on every successful parse, even
                    // when the flag did not change, so subscribers must tolerate repeated
                    // identical events.
                    int hasnewnotice = info.hasnewnotice;
                    TYAppService.hasnewnotice = hasnewnotice == 1;
                    TYAppService.redindex = info.redindex;
                    TYEvent.getDefault().post(new RedEvent(hasnewnotice == 1));
                    tyb_num = info.tyb_num;
                    balance = info.balance;
                    nickname = info.nickname;
                    avatar = info.avatar;
                    game_icon = info.game_icon;
                    game_name = info.game_name;
                    // Each profile field overwrites the stored value only when non-empty. A
                    // response that omits nickname or sends it empty therefore keeps whatever
                    // value an earlier call stored.
                    if (!TextUtils.isEmpty(nickname))
                    {
                        TYAppService.nickname = nickname;
                    }
                    if (!TextUtils.isEmpty(avatar))
                    {
                        TYAppService.avatar = avatar;
                    }
                    if (!TextUtils.isEmpty(game_icon))
                    {
                        TYAppService.game_icon = game_icon;
                    }
                    if (!TextUtils.isEmpty(game_name))
                    {
                        TYAppService.game_name = game_name;
                    }
                    // BigDecimal keeps the server's decimal text exactly: "12.50" becomes 12.50
                    // with scale 2, with no float rounding. A non-numeric string makes the
                    // constructor throw NumberFormatException, which ends this handler before the
                    // callback runs.
                    if (!TextUtils.isEmpty(tyb_num)) {
                        TYAppService.usertyb = new BigDecimal(tyb_num);
                    }
                    if (!TextUtils.isEmpty(balance)) {
                        TYAppService.usermoney = new BigDecimal(balance);
                    }

                    // onSuccess fires only after every TYAppService field above is updated, so
                    // callback code can already read the new wallet values.
                    if (callback != null)
                        callback.onSuccess(info);
                }
            }

            @Override
            public void getNull()
            {
                // An empty-body response becomes a fresh OnetError rather than null, so the
                // caller's onFail receives a non-null error here.
                if (callback != null) {
                    callback.onFail(new OnetError());
                }
            }

            @Override
            public void getError(OnetError error)
            {
                if(callback != null)
                    callback.onFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean)
            {

            }
        });
    }

    /**
     * Fetches the currency exchange rate and the enabled pay ways and caches them in
     * TYAppService.rate and TYAppService.payway. WFTpay, WXPay and Alipay multiply the order
     * amount by the cached rate, and pay and aliPayTYB send it as a field. This must therefore
     * have succeeded once, as getUserinfo arranges, before those run. The callback may be null.
     */
    public static void getRate(final NewNetCallBack<TYGameRateData> callback)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", TYAppService.appid);
        map.put("token", TYAppService.token);
        // from is fixed to "1" here, as in every request that sends it in this class.
        map.put("from", "1");
        HttpUtils.onNetAcition(getRate(), map, new onNetListener()
        {
            @Override
            public void parseError()
            {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                if(callback != null)
                    callback.onFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {
                if(callback != null)
                    callback.onFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error)
            {

            }

            @Override
            public void getSuccess(String jsonData)
            {
                TYGameRateData rateData = JsonUtil.parseJsonToBean(jsonData, TYGameRateData.class);
                // If the body cannot be mapped to TYGameRateData, the cached rate and payway stay
                // untouched and the caller gets an empty OnetError.
                if (rateData == null) {
                    if (callback != null) callback.onFail(new OnetError());
                    return;
                }
                TYAppService.rate = rateData.getRate();
                TYAppService.payway = rateData.getPayway();
                if (callback != null) {
                    callback.onSuccess(rateData);
                }
            }

            @Override
            public void getNull()
            {
                if (callback != null) {
                    // Unlike getpayaccount, this outcome passes null to onFail, so NewNetCallBack
                    // implementations must accept a null error.
                    callback.onFail(null);
                }
            }

            @Override
            public void getError(OnetError error)
            {
                if(callback != null)
                    callback.onFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean)
            {

            }
        });
    }

    /**
     * Pays or recharges with the platform currency ("ptb") and checks the user's pay password.
     * callback must be non-null: every outcome except afterParse dereferences it without a check.
     * TYAppService.dm must be non-null too, or reading dm.imeil throws before any request is made.
     */
    public static void pay(float jehuobi, String userpassword, final NewNetCallBack<String> callback) {
        Map<String, Object> map = new HashMap<>();
        // The api_token is derived from the fixed action "init", the current time in milliseconds
        // and clientKey. It is recomputed for each request instead of being reused, so two calls
        // moments apart send different tokens.
        String api_token = DataSafeUtil.getApiToken("init", System.currentTimeMillis(), TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);
        map.put("deviceinfo", TYAppService.dm.deviceinfo);
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", api_token);
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);
        map.put("token", TYAppService.token);
        map.put("payway", "ptb");
        map.put("payagent", 5);
        // amount is the float the caller passed; the cached rate goes alongside it in its own
        // field rather than being multiplied in, as the game-order methods do.
        map.put("amount", jehuobi);
        map.put("rate", TYAppService.rate);
        map.put("paytype", "app");
        map.put("paypwd", userpassword);

        HttpUtils.onNetAcition(getRepTYBpay(), map, new onNetListener() {
            @Override
            public void parseError() {
                callback.onFail(null);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {
                callback.onFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {
                callback.onFail(error);
            }

            @Override
            public void getSuccess(String jsonData) {
                // The raw JSON text reaches the caller unparsed, so the caller must extract any
                // order or balance fields itself.
                callback.onSuccess(jsonData);
            }

            @Override
            public void getNull() {
                callback.onFail(null);
            }

            @Override
            public void getError(OnetError error) {
                callback.onFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * Sets a new password for a mobile number verified by an SMS code. No token or device fields
     * are sent. callback must be non-null, and parseError, needBindPhone and interfaceOverdue end
     * silently.
     */
    public static void bindNewPWD(String phone, String psw, String code, final NetCallBack callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("password", psw);
        map.put("code", code);
        HttpUtils.onNetAcition(bindNewPWD(), map, new onNetListener() {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData) {
                callback.onInitSuccess(jsonData);
            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * Uploads a base64-encoded payload. It goes to the onNetAcition overload as its own argument,
     * separate from the form map, which carries only the token.
     */
    public static void upload(String bt64, final NetCallBack callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", TYAppService.token);
        HttpUtils.onNetAcition(uploadFile_64(), map, bt64, new onNetListener() {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData) {
                // The parse result is not checked, so onInitSuccess may receive null when the body
                // is not an IMG object.
                IMG img = JsonUtil.parseJsonToBean(jsonData, IMG.class);
                callback.onInitSuccess(img);
            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * Saves a new avatar and nickname on the server. The avatar value is typically the address
     * returned by upload, but any string is sent unchanged. TYAppService.nickname and avatar are
     * not updated here; getpayaccount refreshes them.
     */
    public static void nickNameAvatar(String avatar, String nickName, final NetCallBack callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", TYAppService.token);
        map.put("avatar", avatar);
        map.put("nickname", nickName);
        HttpUtils.onNetAcition(getUserInfoSet(), map, new onNetListener() {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData) {
                callback.onInitSuccess(jsonData);
            }

            @Override
            public void getNull() {
                // The error gets an explicit message before it is handed over, so callers can call
                // getMsg on it without a null check on the error.
                OnetError error = new OnetError();
                error.setMsg("");
                callback.onInitFail(error);
            }

            @Override
            public void getError(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * First step of password login. The server returns a token, which is not stored here: it is
     * handed to getUserinfo, which keeps it only if the identity check passes. netcallback must be
     * non-null. needLoginOverdue, getNull, parseError and interfaceOverdue end without calling it,
     * so the UI has to cover those with its own timeout or state.
     */
    public static void dologin(final Activity activity, String userName, String userPwd, final NewNetCallBack<TYUserInfo> netcallback)
    {

        Map<String, Object> map = new HashMap<>();
        // Same signed device block as pay and newInitSdk: time-based api_token, device info from
        // TYAppService.dm, DataSafeUtil.code, client id and agent id.
        String api_token = DataSafeUtil.getApiToken("init", System.currentTimeMillis(), TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);
        map.put("deviceinfo", TYAppService.dm.deviceinfo);
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", api_token);
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);
        map.put("username", userName);
        map.put("password", userPwd);

        HttpUtils.onNetAcition(getAppLogin(), map, new onNetListener()
        {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
            }

            @Override
            public void needBindPhone(OnetError error)
            {
                netcallback.onFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData)
            {
                try
                {
                    // getString also turns a numeric token into its text form, so only a missing
                    // or null "token" ends up in the catch below.
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String token = jsonObject.getString("token");
                    // Control passes to the second request; netcallback is now answered from
                    // getUserinfo, not from this listener.
                    getUserinfo(activity, token, netcallback);
                } catch (JSONException e)
                {
                    // A response without a "token" field fails the login.
                    e.printStackTrace();
                    OnetError error = new OnetError();
                    error.setMsg("登录信息解析出错");
                    netcallback.onFail(error);
                }
            }

            @Override
            public void getNull() {

            }

            @Override
            public void getError(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * Second login step: loads the user profile with the token from dologin, applies the real-name
     * gate, then commits the token. Only dologin calls it. A success refreshes the wallet and rate
     * through getpayaccount(null) and getRate(null) without waiting for them.
     */
    private static void getUserinfo(final Activity activity, final String token, final NewNetCallBack<TYUserInfo> netcallback)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        HttpUtils.onNetAcition(getUserInfoUrl(), map, new onNetListener()
        {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error)
            {
                netcallback.onFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData)
            {
                TYUserInfo userinfo = JsonUtil.parseJsonToBean(jsonData, TYUserInfo.class);
                // A first parse failure gets one retry. The retry removes a "pokergame" entry
                // whose string value is "{}" or empty, since such an entry makes TYUserInfo
                // parsing fail.
                if (userinfo == null)
                {
                    LG.e("getuserinfo", "" + jsonData);
                    // Both patterns include the leading comma, so only an entry after some other
                    // field is removed. For example, {"uid":"1","pokergame":"{}"} becomes
                    // {"uid":"1"}, but a pokergame entry that opens the object stays in place.
                    String emptyObjectEntry = ",\"pokergame\":\"{}\"";
                    String emptyStringEntry = ",\"pokergame\":\"\"";
                    if (!TextUtils.isEmpty(jsonData))
                    {
                        jsonData = jsonData.replace(emptyObjectEntry, "");
                        jsonData = jsonData.replace(emptyStringEntry, "");
                        userinfo = JsonUtil.parseJsonToBean(jsonData, TYUserInfo.class);
                    }
                    // If the retry also fails, the caller gets the message "用户信息解析出错" (user info
                    // parse error) and no token is stored.
                    if (userinfo == null)
                    {
                        OnetError error = new OnetError();
                        error.setMsg("用户信息解析出错");
                        netcallback.onFail(error);
                        return;
                    }
                }

                LG.d("getUserinfoliu", "" + userinfo.toString());
                // The identity number arrives masked with '*'. Removing the stars shows whether
                // any real characters remain: "********" becomes "" and counts as unverified,
                // while "1101****" becomes "1101" and counts as verified. A null identity is
                // treated as "".
                String identity = userinfo.getIdentity();
                String s = identity == null ? "" : identity.replace("*", "");
                boolean empty = TextUtils.isEmpty(s);
                // The gate applies only when TYSDKManager.hasidcard is true, which sdkInit sets
                // from the init response. Without a completed sdkInit, the gate uses whatever
                // value that flag already holds.
                if ((empty || TextUtils.isEmpty(identity)) && TYSDKManager.hasidcard)
                {
                    // Code 123123 marks the "verify identity first" failure, so callers can tell
                    // it apart from network or parse errors. onFail fires before the verification
                    // page opens, and the token is not committed, so the user stays logged out
                    // until a later login succeeds.
                    OnetError error = new OnetError();
                    error.setMsg("请先进行身份认证");
                    error.setCode(123123);
                    netcallback.onFail(error);
                    // The verification page address comes from the init bean's realname field and
                    // is opened with the pending token. Without an init bean or address, the user
                    // only sees the "url为空" (url is empty) toast.
                    if(TYAppService.sNewInitSdkBean != null && !TextUtils.isEmpty(TYAppService.sNewInitSdkBean.realname)){
                        Dialogs.showWebview(activity, "实名认证", TYAppService.sNewInitSdkBean.realname, token);
                    }else{
                        AppUtils.show(activity, "url为空");
                    }
                } else
                {
                    // The token is committed to memory and the cache before onSuccess runs, so
                    // code in the callback already sees the logged-in state.
                    ACache macache = ACache.get(activity);
                    TYAppService.token = token;
                    // The token is cached for one day.
                    macache.put("token", TYAppService.token, 1 * 60 * 60 * 24);
                    netcallback.onSuccess(userinfo);
                    // Both refreshes run with null callbacks: their results only update
                    // TYAppService fields and may arrive after onSuccess has returned.
                    getpayaccount(null);
                    getRate(null);
                }
            }

            @Override
            public void getNull() {
                netcallback.onFail(null);
            }

            @Override
            public void getError(OnetError error)
            {
                netcallback.onFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * Requests an SMS verification code for a mobile number. style is sent as smsmbcode and
     * selects the message type on the server; the current token goes along if one exists. A
     * getNull outcome ends silently.
     */
    public static void SendMsg(String userName, final String style, final NewNetCallBack<String> netcallback)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", userName);
        map.put("smsmbcode", style);
        map.put("token", TYAppService.token);
        HttpUtils.onNetAcition(getMSGCodeUrl(), map, new onNetListener()
        {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error)
            {
                netcallback.onFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData)
            {
                netcallback.onSuccess(jsonData);
            }

            @Override
            public void getNull()
            {

            }

            @Override
            public void getError(OnetError error)
            {
                netcallback.onFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean)
            {

            }
        });
    }

    /**
     * Registers by mobile number and SMS code on the same endpoint as NewAccountRegiste; the
     * server tells them apart by the fields sent (mobile and code here, username there). Only the
     * success branch checks netcallback for null, so failures still require a non-null callback.
     * No token is stored from the response.
     */
    public static void NewPhoneRegiste(String phone, String password, String msgcode, final NewNetCallBack<String> netcallback)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("password", password);
        map.put("mobile", phone);
        map.put("agentgame", TYAppService.agentid);
        map.put("game_id", TYAppService.appid);
        map.put("client_id", TYAppService.clientId);
        map.put("code", msgcode);
        HttpUtils.onNetAcition(getUserTelRgistAndLogin(), map, new onNetListener()
        {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData)
            {
                if (netcallback != null)
                {
                    netcallback.onSuccess(jsonData);
                }
            }

            @Override
            public void getNull() {

            }

            @Override
            public void getError(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * Registers with a plain account name and password, without an SMS code. The raw response goes
     * to the caller, and, unlike dologin, no user-info request or token storage follows.
     */
    public static void NewAccountRegiste(String account, String password, final NewNetCallBack<String> netcallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", account);
        map.put("password", password);
        map.put("agentgame", TYAppService.agentid);
        map.put("game_id", TYAppService.appid);
        map.put("client_id", TYAppService.clientId);
        HttpUtils.onNetAcition(getUserTelRgistAndLogin(), map, new onNetListener() {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                netcallback.onFail(error);

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData) {
                if (netcallback != null) {
                    netcallback.onSuccess(jsonData);
                }
            }

            @Override
            public void getNull() {
                netcallback.onFail(null);
            }

            @Override
            public void getError(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * 注销帐号
     *
     * @param netcallback
     */
    public static void Logout(final NetCallBack netcallback)
    {
        // Every outcome that reaches netcallback checks it for null first, so callers may log out
        // without a callback.
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", TYAppService.appid);
        // Concatenating with "" turns server_id into its text form before it goes into the map.
        map.put("server_id", TYAppService.server_id + "");
        map.put("token", TYAppService.token);
        // Only the server is told; the in-memory token and the cached "token" entry are left for
        // the caller to clear.
        HttpUtils.onNetAcition(logout(), map, new onNetListener() {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error)
            {
                if (netcallback != null)
                {
                    netcallback.onInitFail(error);
                }
            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData) {
                if (netcallback != null)
                {
                    netcallback.onInitSuccess(jsonData);
                }
            }

            @Override
            public void getNull() {

            }

            @Override
            public void getError(OnetError error)
            {
                if (netcallback != null)
                {
                    netcallback.onInitFail(error);
                }
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * sdk初始化
     */
    public static void sdkInit(final Context context, final boolean isdebug, final InitSDKNetListener listener)
    {
        // Order matters: SDK info is stored first and the saved inited flag is reset to false
        // before the network check. A failed or offline start therefore never leaves an earlier
        // "inited" flag behind.
        AppUtils.putSDKInfo(context);
        PreferencesUtils.saveInitedStatus(false, context);
        // With no connection, only a toast appears: the listener receives no status at all, so
        // callers cannot rely on a status callback for every sdkInit call.
        boolean netWorkConneted = HttpUtils.isNetWorkConneted(context);
        if (netWorkConneted)
        {
            newInitSdk(new NewSDKInitCallBack()
            {
                @Override
                public void onInitSuccess(NewInitSdkBean initData)
                {
                    // initData is null when newInitSdk met an empty response or a body that did
                    // not parse. That case lands in the else branch below instead of the failure
                    // handler.
                    if(initData != null){
                        TYAppService.sSDKInit = true;
                        Log.e("sdk_init", "onInitSuccess: ");
                        // hasidcard and the init bean must be set before any login: getUserinfo
                        // reads both to decide whether to demand real-name verification.
                        TYSDKManager.hasidcard = initData.needSM();
                        TYAppService.sNewInitSdkBean = initData;
                        boolean needUpdata = initData.needUpdata();
                        // When an update is required, the listener gets status 2 and the saved
                        // inited flag stays false. Otherwise it gets status 1 and the flag is
                        // saved as true. In debug mode a second status 2 follows, so a debug run
                        // reports 1 and then 2.
                        if (needUpdata) {
                            if (listener != null)
                            {
                                listener.onStatusChanged(2);
                            }
                            Log.e("sdk_init", "sdkinitsc:update");
                        } else {
                            Log.e("sdk_init", "sdkinitsc:unupdate");
                            if (listener != null)
                            {
                                listener.onStatusChanged(1);
                            }
                            PreferencesUtils.saveInitedStatus(true, context);
                            if (isdebug && listener != null)
                            {
                                listener.onStatusChanged(2);
                            }
                        }
                    }else{
                        TYAppService.sSDKInit = false;
                        AppUtils.show(context, "SDK初始化解析出错");
                        Log.e("sdk_init", "onInitSuccess: parse error");
                    }
                }

                @Override
                public void onInitFail(OnetError error)
                {
                    // The listener is not told about a failure; the user only sees toasts, and in
                    // debug mode a generic "SDK初始化失败" (SDK init failed) toast comes before the
                    // specific message.
                    TYAppService.sSDKInit = false;
                    PreferencesUtils.saveInitedStatus(false, context);
                    if(isdebug){
                        AppUtils.show(context, "SDK初始化失败");
                    }
                    // newInitSdk passes null from parseError.
                    String msg = error == null ? "SDK初始化解析出错" : error.getMsg();
                    AppUtils.show(context, msg);
                    Log.e("sdk_init", "onInitFail: "+msg);
                }
            });
        } else
        {
            AppUtils.show(context, "请检查网络");
        }
    }

    /**
     * Sends the init request and reports every outcome: failures through onInitFail, and both
     * parsed and empty responses through onInitSuccess. An empty response therefore arrives as
     * onInitSuccess(null), which sdkInit handles in its null branch. parseError passes a null
     * error.
     */
    private static void newInitSdk(final NewSDKInitCallBack netcallback)
    {

        Map<String, Object> map = new HashMap<>();
        String api_token = DataSafeUtil.getApiToken("init", System.currentTimeMillis(), TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);
        map.put("deviceinfo", TYAppService.dm.deviceinfo);
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", api_token);
        map.put("client_id", TYAppService.clientId);
        // This request names the agent field agent_id, while the login and payment requests send
        // the same value as agentgame.
        map.put("agent_id", TYAppService.agentid);
        map.put("version", TYAppService.version);
        HttpUtils.onNetAcition(SdkInit(), map, new onNetListener()
        {
            @Override
            public void parseError() {
                if(netcallback != null)
                    netcallback.onInitFail(null);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                if(netcallback != null)
                    netcallback.onInitFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {
                if(netcallback != null)
                    netcallback.onInitFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {
                if(netcallback != null)
                    netcallback.onInitFail(error);
            }

            @Override
            public void getSuccess(String jsonData)
            {
                // The parse result is forwarded unchecked; a body that does not fit NewInitSdkBean
                // reaches sdkInit as null.
                NewInitSdkBean newInitSdkBean = JsonUtil.parseJsonToBean(jsonData, NewInitSdkBean.class);
                if(netcallback != null)
                    netcallback.onInitSuccess(newInitSdkBean);
            }

            @Override
            public void getNull() {
                if(netcallback != null)
                    netcallback.onInitSuccess(null);
            }

            @Override
            public void getError(OnetError error) {
                if(netcallback != null)
                    netcallback.onInitFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * Restores shared state from ACache after the process lost its static fields. Each field is
     * filled only when it is null or empty in memory, so live values always win over cached ones.
     * It must run before any request builder that reads TYAppService.dm: if "dm" is absent from
     * the cache too, dm stays null and those builders throw on dm.imeil.
     */
    public static void InitAllData(Context context)
    {
        ACache mACache = ACache.get(context);
        if (TYAppService.tyuserinfo == null)
        {
            TYAppService.tyuserinfo = (TYUserInfo) mACache.getAsObject("tyuserinfo");
            LG.d("ContentValues", "cacheinit:tyuserinfo");
        }
        if (TextUtils.isEmpty(TYAppService.appid))
        {
            TYAppService.appid = mACache.getAsString("appid");
            LG.d("ContentValues", "cacheinit:appid");
        }
        if (TextUtils.isEmpty(TYAppService.agentid))
        {
            TYAppService.agentid = mACache.getAsString("agentid");
            LG.d("ContentValues", "cacheinit:agentid");
        }
        if (TextUtils.isEmpty(TYAppService.clientId))
        {
            TYAppService.clientId = mACache.getAsString("clientId");
            LG.d("ContentValues", "cacheinit:clientId");
        }
        if (TextUtils.isEmpty(TYAppService.clientKey))
        {
            TYAppService.clientKey = mACache.getAsString("clientKey");
            LG.d("ContentValues", "cacheinit:clientKey");
        }

        if (TextUtils.isEmpty(TYAppService.token))
        {
            // The token entry in the cache is the one getUserinfo writes with a one-day lifetime.
            TYAppService.token = mACache.getAsString("token");
            LG.d("ContentValues", "cacheinit:token");
        }
        if (TYAppService.dm == null)
        {
            TYAppService.dm = (DeviceMsg) mACache.getAsObject("dm");
            LG.d("ContentValues", "cacheinit:dm");
        }
    }


    /**
     * Creates a game order and pays it at once with platform currency and the pay password. Both
     * amount and income_amount carry money unchanged, with no rate applied. callback must be
     * non-null. parseError and interfaceOverdue end silently.
     */
    public static void TYBPay(String role_id, Double money, String productname, String productdesc, String remark, String game_server, final String attach, String password, final NetCallBack callback)
    {
        Map<String, Object> map = new HashMap<>();
        String api_token = DataSafeUtil.getApiToken("init", System.currentTimeMillis(), TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);
        map.put("token", TYAppService.token);
        map.put("income_amount", money);
        map.put("amount", money);
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);
        map.put("deviceinfo", TYAppService.dm.deviceinfo);
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", api_token);
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);
        map.put("role", role_id);
        map.put("productname", productname);
        map.put("productdesc", productdesc);
        map.put("remark", remark);
        map.put("game_server", game_server);
        map.put("attach", attach);
        map.put("payway", "gamepay");
        // The client field repeats the api_token computed above, so both fields carry the same
        // value in one request.
        map.put("client", api_token);
        map.put("paypwd", password);
        HttpUtils.onNetAcition(getpaygame(), map, new onNetListener()
        {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData) {
                callback.onInitSuccess(jsonData);
            }

            @Override
            public void getNull()
            {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error)
            {
                // Code 101 with the prefix "创建订单失败" (order creation failed) wraps the server's
                // message, so every order-creation failure reaches the caller in the same shape.
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败"+error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /** 威富通支付
     * @param ctx       mActivity
     * @param role_id   角色ID
     * @param money     支付人民币
     * @param productname   商品名称
     * @param productdesc   商品描述
     * @param remark    商家'附言'
     * @param game_server   游戏区服
     * @param attach    透传参数
     * @param callback  回调
     */
    public static void WFTpay(final Context ctx, String role_id, double money, String productname, String productdesc, String remark,String game_server,final String attach, final NetCallBack callback){
        // WeChat payment through a third-party gateway for a game order. callback must be
        // non-null. The login, phone-binding, interface-expiry and parse outcomes end silently, so
        // the caller hears nothing in those cases.
        Map<String,Object> map=new HashMap<>();
        String api_token= DataSafeUtil.getApiToken("init",System.currentTimeMillis(),TYAppService.clientKey);
        map.put("game_id",TYAppService.appid);
        map.put("token",TYAppService.token);
        map.put("income_amount",money);
        // The gateway amount is the money multiplied by the cached rate, while income_amount keeps
        // the original money. With a rate of 10 and money 6.0, amount is 60.0 and income_amount
        // 6.0. If getRate never ran, the rate stays at whatever TYAppService held before.
        map.put("amount",TYAppService.rate * money);
        map.put("from","1");
        map.put("imei",TYAppService.dm.imeil);
        map.put("deviceinfo",TYAppService.dm.deviceinfo);
        map.put("userua",TYAppService.dm.userua);
        map.put("code",DataSafeUtil.code);
        map.put("api_token",api_token);
        map.put("client_id",TYAppService.clientId);
        map.put("agentgame",TYAppService.agentid);
        map.put("role",role_id);
        map.put("productname",productname);
        map.put("productdesc",productdesc);
        map.put("remark",remark);
        map.put("game_server",game_server);
        map.put("attach",attach);
        map.put("payway","weixin");
        HttpUtils.onNetAcition(getpaygame(), map, new onNetListener() {
            @Override
            public void parseError() {
            }

            @Override
            public void needLoginOverdue(OnetError error) {
            }

            @Override
            public void needBindPhone(OnetError error) {
            }

            @Override
            public void interfaceOverdue(OnetError error) {
            }

            @Override
            public void getSuccess(String jsonData) {
                WFTBean wftBean = JsonUtil.parseJsonToBean(jsonData, WFTBean.class);
                if (wftBean == null) {
                    callback.onInitFail(new ErrorMsg(101, "创建订单失败"));
                    return;
                }
                String payamount = wftBean.getPayamount();
                String order_no = wftBean.getOrder_no();
                WFTInfoData spayconfig = wftBean.getSpayconfig();
                // token_id stays null when the response has no spayconfig object, and that null
                // still goes into the WFTData handed to the caller.
                String token_id = null;
                if (spayconfig != null) {
                    token_id = spayconfig.getToken_id();
                }
                // When the response carries no payamount, no callback fires at all; the order is
                // neither reported as created nor as failed.
                if (!TextUtils.isEmpty(payamount)) {
                    // WeChat must be installed: code 110 and a toast report its absence. Otherwise
                    // the caller gets the amount, gateway token and order number it needs to start
                    // the payment itself.
                    boolean weixinAvailible = AppUtils.isWeixinAvailible(ctx);
                    if (!weixinAvailible) {
                        ErrorMsg error = new ErrorMsg(110, "微信没有安装");
                        callback.onInitFail(error);
                        AppUtils.show(ctx, "微信没有安装");
                    } else {
                        WFTData data = new WFTData();
                        data.setPayamount(payamount);
                        data.setToken_id(token_id);
                        data.setOrder_no(order_no);
                        callback.onInitSuccess(data);
                    }
                }
            }

            @Override
            public void getNull() {
                // An empty response reaches the caller as a success with null data, so
                // onInitSuccess implementations must handle null.
                callback.onInitSuccess(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {
            }
        });

    }

    /**
     * Creates a game order for official WeChat payment. amount is money times the cached rate, and
     * income_amount is the plain money. All callback uses are null-checked. The parsed WXGFBean is
     * passed on unchecked and may be null.
     */
    public static void WXPay(String role_id, Double money, String productname, String productdesc, String remark, String game_server, String attach, final NewNetCallBack<WXGFBean> callback) {
        Map<String, Object> map = new HashMap<>();
        String api_token = DataSafeUtil.getApiToken("init", System.currentTimeMillis(), TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);
        map.put("token", TYAppService.token);
        map.put("income_amount", money);
        map.put("amount", money * TYAppService.rate);
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);
        map.put("deviceinfo", TYAppService.dm.deviceinfo);
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", api_token);
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);
        map.put("role", role_id);
        map.put("productname", productname);
        map.put("productdesc", productdesc);
        map.put("remark", remark);
        map.put("game_server", game_server);
        map.put("attach", attach);
        map.put("payway", "officialweixin");
        map.put("client", api_token);
        HttpUtils.onNetAcition(getpaygame(), map, new onNetListener() {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                if (callback != null)
                {
                    callback.onFail(error);
                }
            }

            @Override
            public void needBindPhone(OnetError error) {
                if (callback != null)
                {
                    callback.onFail(error);
                }
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData)
            {
                WXGFBean wxgfBean = JsonUtil.parseJsonToBean(jsonData, WXGFBean.class);
                if (callback != null)
                {
                    callback.onSuccess(wxgfBean);
                }
            }

            @Override
            public void getNull() {
                if (callback != null)
                {
                    callback.onFail(null);
                }
            }

            @Override
            public void getError(OnetError error)
            {
                // The failure is rebuilt as an OnetError with code 101 and the order-creation
                // prefix, mirroring the ErrorMsg form that the NetCallBack methods use.
                OnetError orderError = new OnetError();
                orderError.setMsg("创建订单失败" + error.getMsg());
                orderError.setCode(101);
                if (callback != null)
                {
                    callback.onFail(orderError);
                }
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * Recharges platform currency through Alipay. The handoff to the Alipay client happens in
     * AppUtils.toAlipay, which receives both the Handler and the callback. callback must be
     * non-null, and every failure outcome, including parseError, calls onInitFail.
     */
    public static void aliPayTYB(final Activity ctx, float jehuobi, final Handler aliHandler, final NetCallBack callback) {
        Map<String, Object> map = new HashMap<>();
        String api_token = DataSafeUtil.getApiToken("init", System.currentTimeMillis(), TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);
        map.put("deviceinfo", TYAppService.dm.deviceinfo);
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", api_token);
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);
        map.put("token", TYAppService.token);
        map.put("payway", "alipay");
        map.put("payagent", 5);
        // The float jehuobi goes out as amount unchanged, and the rate travels separately, as in
        // pay.
        map.put("amount", jehuobi);
        map.put("paytype", "app");
        map.put("rate", TYAppService.rate);

        HttpUtils.onNetAcition(getRepTYBpay(), map, new onNetListener() {
            @Override
            public void parseError() {
                callback.onInitFail(null);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void getSuccess(String jsonData) {
                // A success with empty text is treated as a failure with a null error.
                if (!TextUtils.isEmpty(jsonData)) {
                    String payamount = JsonUtil.getFieldValue(jsonData, "payamount");
                    String alipayconfig = JsonUtil.getFieldValue(jsonData, "alipayconfig");
                    // 支付宝充天游币额是否为空
                    if (TextUtils.isEmpty(payamount)) {
                        Log.e("ContentValues", "getSuccess: payamount is null");
                        callback.onInitFail(null);
                    } else {
                        Log.e("ContentValues", "getSuccess: payamount is not null");
                        // 支付宝参数是否为空
                        if (!TextUtils.isEmpty(alipayconfig)) {
                            // The order string can arrive HTML-escaped. Turning "&amp;" back into
                            // "&" restores the separators, so "a=1&amp;b=2" becomes "a=1&b=2".
                            alipayconfig = alipayconfig.replace("&amp;", "&");
                            AppUtils.toAlipay(ctx, alipayconfig, aliHandler, callback);
                            Log.e("ContentValues", "getSuccess: alipayconfig is not null");
                        } else {
                            // Here only a log line is written and no callback fires, even though
                            // the order amount was present.
                            Log.e("ContentValues", "getSuccess: alipayconfig is null");
                        }
                    }
                } else {
                    callback.onInitFail(null);
                }
            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }



    /** 支付宝支付
     * @param ctx       mActivity
     * @param role_id   角色ID
     * @param money     支付人民币
     * @param productname   商品名称
     * @param productdesc   商品描述
     * @param remark    商家'附言'
     * @param game_server   游戏区服
     * @param attach    透传参数
     * @param aliHandler    支付宝回调
     * @param callback  回调
     */
    public static void Alipay(final Activity ctx, String role_id, Double money, String productname, String productdesc, String remark, String game_server, final String attach, final Handler aliHandler, final NetCallBack callback) {
        // Creates a game order and starts an Alipay payment for it. amount is money times the
        // cached rate; for example, a rate of 10 and money 6.0 give 60.0. income_amount keeps 6.0.
        Map<String,Object> map=new HashMap<>();
        String api_token=DataSafeUtil.getApiToken("init",System.currentTimeMillis(), TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);
        map.put("token",TYAppService.token);
        map.put("income_amount",money);
        map.put("amount",money * TYAppService.rate);
        map.put("from","1");
        map.put("imei", TYAppService.dm.imeil);
        map.put("deviceinfo",TYAppService.dm.deviceinfo);
        map.put("userua",TYAppService.dm.userua);
        map.put("code",DataSafeUtil.code);
        map.put("api_token",api_token);
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame",TYAppService.agentid);
        map.put("role",role_id);
        map.put("productname",productname);
        map.put("productdesc",productdesc);
        map.put("remark",remark);
        map.put("game_server",game_server);
        map.put("attach",attach);
        map.put("payway","alipay");
        HttpUtils.onNetAcition(getpaygame(), map, new onNetListener() {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                // A login-expired or phone-binding outcome is reported as an order-creation
                // failure with code 101, so the caller cannot tell these apart from server errors
                // except by the message text.
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void needBindPhone(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void interfaceOverdue(OnetError error) {
            }

            @Override
            public void getSuccess(String jsonData) {
                // The Alipay order string is read straight from the response. When it is empty,
                // nothing happens and no callback fires, because this method does not check
                // payamount as aliPayTYB does.
                String alipayconfig = JsonUtil.getFieldValue(jsonData, "alipayconfig");
                if (!TextUtils.isEmpty(alipayconfig)){
                    alipayconfig = alipayconfig.replace("&amp;", "&");
                    AppUtils.toAlipay(ctx,alipayconfig,aliHandler,callback);
                }
            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {
            }
        });
    }

    /**
     * Reads one value from a JSONObject as text for the upload map. An empty key or a missing key
     * yields "": the JSONException from get is caught and the initial value returned. Non-string
     * values are converted, so {"rolelevel":35} gives "35", and a JSON null value gives "null".
     */
    private static String  forJson2S(JSONObject jsonobject,String key){
        if(TextUtils.isEmpty(key)){
            return "";
        }
        String value = "";
        try {
            Object o = jsonobject.get(key);
            // get either returns a value or throws, so this check only guards against a null
            // result and never changes the outcome for missing keys.
            if(o!=null){
                value = String.valueOf(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 上传数据 json
     * @param jo
     * @param callback
     */
    public static void uploadGameInfo(JSONObject jo, NewNetCallBack<String> callback){
        // A null object returns without a request, so the callback is never invoked in that case.
        if(jo!=null){
            // Every field is read with the same key it is sent under; a field the game did not
            // supply goes out as "".
            String role_id = forJson2S(jo, "roleid");
            String role_name = forJson2S(jo, "rolename");
            String role_level = forJson2S(jo, "rolelevel");
            String zone_id = forJson2S(jo, "zoneid");
            String zone_name = forJson2S(jo, "zonename");
            String gold = forJson2S(jo, "balance");
            String vip_level = forJson2S(jo, "vip");
            String guild_name = forJson2S(jo, "partyname");
            String creat_role_time = forJson2S(jo, "rolectime");
            String rolelevelimtime = forJson2S(jo, "rolelevelimtime");
            Map<String, Object> map = new HashMap<>();

            // game_id and token are set here and again in the map overload, which overwrites them
            // with the same values.
            map.put("game_id", TYAppService.appid+"");
            map.put("token", TYAppService.token+"");
            map.put("roleid", role_id);//角色ID
            map.put("rolename", role_name);//角色名称
            map.put("rolelevel", role_level);//角色等级
            map.put("zoneid", zone_id);//游戏服务器ID
            map.put("zonename", zone_name);//游戏服务器名称
            map.put("balance", gold);//角色游戏币
            map.put("vip", vip_level);//角色VIP等级
            map.put("partyname", guild_name);//工会、帮派、家族名
            map.put("rolectime", creat_role_time);//角色创建时间
            map.put("rolelevelimtime", rolelevelimtime);//角色等级变化时间
            uploadGameInfo(map, callback);
        }
    }

    /**
     * 转换成json
     * @param jo
     * @return
     */
    public static String map2Json(Map jo){
        // Builds a flat JSON object text in which every key and value is quoted as a string after
        // trimming. {"level"=35} becomes {"level":"35"}, and a null value becomes "null" in
        // quotes. Entry order follows the map's iteration order, which for a HashMap is
        // unspecified.
        String jss="";
        // Both a null and an empty map yield "{}", so the substring step below never runs on a
        // string without a comma.
        if(jo==null){
            return "{}";
        }
        if(jo.size()<=0){
            return "{}";
        }else{
            jss="{";
            Set enu= jo.entrySet();
            for (Iterator iterator = enu.iterator(); iterator.hasNext();) {
                Map.Entry e=(Map.Entry) iterator.next();
                Object o1= e.getKey();
                Object o= e.getValue();
                jss=jss+"\""+String.valueOf(o1).trim()+"\":";
                jss+="\""+String.valueOf(o).trim()+"\",";

            }
            // Each entry appends a trailing comma, so the last comma is always the one after the
            // final entry; cutting there and closing the brace yields {"a":"1","b":"2"}.
            jss=jss.substring(0, jss.lastIndexOf(","));
            jss+="}";
        }
        return jss;


    }
    /**
     * 上传数据
     * @param map
     * @param netcallback
     */
    public static void uploadGameInfo(Map<String, Object> map, final NewNetCallBack<String> netcallback){

        // Writes game_id and token into the caller's own map, so the caller sees these keys
        // afterwards. A null map ends without a request or callback.
        if(map!=null){
            map.put("game_id", TYAppService.appid+"");
            map.put("token", TYAppService.token+"");
            // The JSON text and its AppUtils.PJson form only feed the two log lines; the request
            // itself sends the map.
            String tk = map2Json(map);
            Log.e(" tysdk_uploadGameInfo",""+tk);
            tk = AppUtils.PJson(tk);
            Log.e(" tysdk_uploadGameInfo_p",""+tk);
            // The check runs after the map was changed and logged. With a null token the map
            // already holds the text "null" (null plus ""), but the method returns before sending
            // and without calling netcallback.
            if(TextUtils.isEmpty(TYAppService.token)){
                Log.e("uploadGameInfo","token is null");
                return;
            }
            // netcallback is dereferenced without a null check in every reporting branch, so it
            // must be non-null when a token is present.
            HttpUtils.onNetAcition(uploadmemberinfo(), map, new onNetListener() {
                @Override
                public void parseError() {

                }

                @Override
                public void needLoginOverdue(OnetError error) {
                    netcallback.onFail(error);
                }

                @Override
                public void needBindPhone(OnetError error) {
                }

                @Override
                public void interfaceOverdue(OnetError error) {

                }

                @Override
                public void getSuccess(String jsonData)
                {
                    netcallback.onSuccess(jsonData);
                }

                @Override
                public void getNull() {
                    netcallback.onFail(null);
                }

                @Override
                public void getError(OnetError error) {
                    netcallback.onFail(error);
                }

                @Override
                public void afterParse(OnetBean tokenBean) {

                }
            });

        }

    }

    /**
     * Asks the server for the state of an order by number. The raw JSON goes to the caller, which
     * has to interpret the order status itself. orderNumber plus "" sends the text "null" for a
     * null number.
     */
    public static void checkorder(String orderNumber, final NetCallBack callback) {
        Map<String,Object> map=new HashMap<>();
        map.put("order_no",orderNumber+"");
        map.put("token", TYAppService.token);
        HttpUtils.onNetAcition(checkorder(), map, new onNetListener() {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                // The three error prefixes differ ("失败", "失败1", "失败2") while the code stays 101,
                // so only the message shows which outcome produced the failure.
                ErrorMsg errorMsg = new ErrorMsg(101, "失败"+error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void needBindPhone(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "失败1"+error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void interfaceOverdue(OnetError error) {
            }

            @Override
            public void getSuccess(String jsonData) {
                callback.onInitSuccess(jsonData);

            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "失败2"+error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {
            }
        });
    }


    /**
     * Pays an existing order with Alipay: only the order number, token and pay way are sent. The
     * weiduan_pay endpoint returns the order string, and it follows the same unescape and toAlipay
     * steps as Alipay. An empty order string ends without any callback.
     */
    public static void wd_Alipay(final Activity ctx, String orderNumber, final Handler aliHandler, final NetCallBack callback) {
        Map<String,Object> map=new HashMap<>();
        map.put("token", TYAppService.token);
        map.put("order_no",orderNumber);
        map.put("payway","alipay");
        HttpUtils.onNetAcition(weiduan_pay(), map, new onNetListener() {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void needBindPhone(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void interfaceOverdue(OnetError error) {
            }

            @Override
            public void getSuccess(String jsonData) {
                String alipayconfig = JsonUtil.getFieldValue(jsonData, "alipayconfig");
                if (!TextUtils.isEmpty(alipayconfig)){
                    alipayconfig = alipayconfig.replace("&amp;", "&");
                    AppUtils.toAlipay(ctx,alipayconfig,aliHandler,callback);
                }
            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {
            }
        });
    }


    /**    微信支付
     * @param order_no 订单号
     * @param netcallback 回调
     */
    public static void wd_WXPay(String order_no, final NewNetCallBack<WXGFBean> netcallback) {
        // Pays an existing order with official WeChat. It mirrors WXPay's handling: null-checked
        // callbacks, an unchecked WXGFBean that may be null, and code 101 on server errors.
        Map<String,Object> map=new HashMap<>();
        map.put("token", TYAppService.token);
        map.put("order_no",order_no);
        map.put("payway","officialweixin");
        HttpUtils.onNetAcition(weiduan_pay(), map, new onNetListener() {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {
                if (netcallback != null)
                {
                    netcallback.onFail(error);
                }
            }

            @Override
            public void needBindPhone(OnetError error) {
                if (netcallback != null)
                {
                    netcallback.onFail(error);
                }
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData)
            {
                WXGFBean wxgfBean = JsonUtil.parseJsonToBean(jsonData, WXGFBean.class);
                if (netcallback != null)
                {
                    netcallback.onSuccess(wxgfBean);
                }
            }

            @Override
            public void getNull() {
                if (netcallback != null)
                {
                    netcallback.onFail(null);
                }
            }

            @Override
            public void getError(OnetError error)
            {
                OnetError orderError = new OnetError();
                orderError.setMsg("创建订单失败" + error.getMsg());
                orderError.setCode(101);
                if (netcallback != null)
                {
                    netcallback.onFail(orderError);
                }
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * Pays an existing order through the WeChat gateway. Unlike WFTpay, the payamount and order
     * number handed to the caller come from this method's arguments, not from the response, and no
     * empty-amount check applies. The login, binding, expiry and parse outcomes end silently.
     */
    public static void wd_WFTpay(Context ctx, String orderNumber, String payamount, final NetCallBack callback) {
        Map<String,Object> map=new HashMap<>();
        map.put("order_no",orderNumber);
        map.put("token", TYAppService.token);
        map.put("payway","weixin");
        HttpUtils.onNetAcition(weiduan_pay(), map, new onNetListener() {
            @Override
            public void parseError() {

            }

            @Override
            public void needLoginOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {
            }

            @Override
            public void interfaceOverdue(OnetError error) {
            }

            @Override
            public void getSuccess(String jsonData) {

                WFTBean wftBean = JsonUtil.parseJsonToBean(jsonData, WFTBean.class);
                if (wftBean == null) {
                    callback.onInitFail(new ErrorMsg(101, "创建订单失败"));
                    return;
                }
                WFTInfoData spayconfig = wftBean.getSpayconfig();
                String token_id = null;
                // As in WFTpay, a missing spayconfig leaves token_id null in the data given to the
                // caller.
                if(spayconfig!=null){
                    token_id = spayconfig.getToken_id();
                }
                boolean weixinAvailible = AppUtils.isWeixinAvailible(ctx);
                if (!weixinAvailible) {
                    ErrorMsg error = new ErrorMsg(110, "微信没有安装");
                    callback.onInitFail(error);
                    AppUtils.show(ctx, "微信没有安装");
                } else {
                    WFTData data = new WFTData();
                    data.setPayamount(payamount);
                    data.setToken_id(token_id);
                    data.setOrder_no(orderNumber);
                    callback.onInitSuccess(data);
                }
            }

            @Override
            public void getNull() {
                // An empty response again arrives as a success with null data.
                callback.onInitSuccess(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

    /**
     * Pays an existing order with platform currency. No pay password is sent here, unlike TYBPay.
     * The raw JSON goes to the caller, and callback must be non-null.
     */
    public static void wd_TYBPay(String orderNumber, final NetCallBack callback) {
        Map<String,Object> map=new HashMap<>();
        map.put("order_no",orderNumber);
        map.put("token", TYAppService.token);
        map.put("payway","gamepay");
        HttpUtils.onNetAcition(weiduan_pay(), map, new onNetListener() {
            @Override
            public void parseError() {
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void getSuccess(String jsonData) {
                callback.onInitSuccess(jsonData);
            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void afterParse(OnetBean tokenBean) {

            }
        });
    }

}
