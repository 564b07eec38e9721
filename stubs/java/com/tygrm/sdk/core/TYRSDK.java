/*
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here). It signs in a
 * stand-in account with a fresh id and token, calls back logout, account switch and exit, keeps the
 * role reports, payments and lifecycle calls it is given, and answers every payment unpaid (5) unless a
 * test's own call sets another outcome.
 */
package com.tygrm.sdk.core;

import android.app.Activity;
import android.content.Intent;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class TYRSDK {
    private static TYRSDK instance;

    private final List<TYRUploadInfo> roleReports = new ArrayList<TYRUploadInfo>();
    private final List<TYRPayGameParams> payments = new ArrayList<TYRPayGameParams>();
    private final List<String> lifecycle = new ArrayList<String>();
    private TYRSDKListener listener;
    private int accounts;
    private boolean failLogin;
    private boolean failInit;
    private int payOutcome = 5;

    public static TYRSDK getInstance() {
        if (instance == null) {
            instance = new TYRSDK();
        }
        return instance;
    }

    public void TYRInit(Activity activity, TYRSDKListener listener) {
        this.listener = listener;
        listener.onInitChange(failInit ? 1 : 0, failInit ? "init fail" : "init success");
    }

    public void login() {
        if (failLogin) {
            listener.onLoginChange(3, null);
        } else {
            listener.onLoginChange(2, newAccount());
        }
    }

    private TYRLoginBean newAccount() {
        accounts++;
        return new TYRLoginBean("ty" + accounts, UUID.randomUUID().toString());
    }

    /** The player switched accounts in the channel's screen. */
    public void switchAccount() {
        listener.onSwitchAccount(newAccount());
    }

    public void setLogout() {
        listener.onLogout();
    }

    public void onKeyDown(Activity activity, ITYRBackCallBack callBack) {
        callBack.onGameExcit();
    }

    public void reportedRoleInfo(TYRUploadInfo info) {
        roleReports.add(info);
    }

    public List<TYRUploadInfo> getRoleReports() {
        return roleReports;
    }

    public void pay(TYRPayGameParams params) {
        payments.add(params);
        String msg = payOutcome == 4 ? "paid" : "unpaid";
        listener.onPayResult(payOutcome, new TYRPayBean(params.getCporder_sn(), params.getAmount(), msg));
    }

    public List<TYRPayGameParams> getPayments() {
        return payments;
    }

    /** Test side: the next inits fail (code 1). */
    public void setFailInit(boolean failInit) {
        this.failInit = failInit;
    }

    /** Test side: the next sign-ins fail (code 3). */
    public void setFailLogin(boolean failLogin) {
        this.failLogin = failLogin;
    }

    /** Test side: the code payments answer with (4 paid, 5 failed, 6 cancelled, 7 unknown). */
    public void setPayOutcome(int code) {
        payOutcome = code;
    }

    public List<String> getLifecycle() {
        return lifecycle;
    }

    public void onResume(Activity activity) {
        lifecycle.add("onResume");
    }

    public void onPause(Activity activity) {
        lifecycle.add("onPause");
    }

    public void onNewIntent(Intent intent, Activity activity) {
        lifecycle.add("onNewIntent");
    }

    public void onDestroy(Activity activity) {
        lifecycle.add("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        lifecycle.add("onActivityResult " + requestCode);
    }
}
