/*
 * Builds each SDK endpoint by appending a fixed path to TYAppService.serverUrl. The address is
 * read anew on every call, so a change to serverUrl takes effect for all later requests. The
 * getters are protected static, so they are reachable from this package, where NetHandler lives,
 * and from subclasses. None of them keeps any state.
 */
package com.sdk.tysdk.handle;

import com.sdk.tysdk.ui.TYAppService;

/** The SDK server's endpoints, under the address that the manifest's setting gives. */
public class UrlManager {
    private static String url(String path) {
        return TYAppService.serverUrl + path;
    }

    protected static String SdkInit() {
        return url("/sdk/init");
    }

    protected static String getAppLogin() {
        return url("/user/login");
    }

    protected static String getUserInfoUrl() {
        return url("/user/info");
    }

    protected static String getUserTelRgistAndLogin() {
        return url("/user/register");
    }

    protected static String getMSGCodeUrl() {
        return url("/user/sms");
    }

    protected static String bindNewPWD() {
        return url("/user/newpwd");
    }

    protected static String logout() {
        return url("/user/logout");
    }

    protected static String getUserInfoSet() {
        return url("/user/set");
    }

    protected static String uploadFile_64() {
        return url("/user/upload");
    }

    protected static String getpayaccount() {
        return url("/wallet/account");
    }

    protected static String getRate() {
        return url("/wallet/rate");
    }

    protected static String getRepTYBpay() {
        return url("/wallet/recharge");
    }

    protected static String getpaygame() {
        return url("/pay/game");
    }

    protected static String weiduan_pay() {
        return url("/pay/order");
    }

    protected static String checkorder() {
        return url("/pay/check");
    }

    protected static String uploadmemberinfo() {
        return url("/role/report");
    }
}
