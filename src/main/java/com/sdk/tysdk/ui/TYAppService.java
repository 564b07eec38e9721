package com.sdk.tysdk.ui;

import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.utils.DeviceMsg;

import java.math.BigDecimal;

/** The SDK's state: settings, the signed-in account and its wallet. */
public final class TYAppService {
    /** The SDK server's address, from the manifest's setting. */
    public static String serverUrl;
    /**
     * appid, clientId, clientKey and agentid are set by AppUtils.putSDKInfo from the manifest; a
     * missing key gives the text "null", not null.
     */
    public static String appid;
    public static String clientId;
    public static String clientKey;
    public static String agentid;
    public static String version = "1.0";
    /**
     * Set by AppUtils.putSDKInfo together with the settings above.
     */
    public static DeviceMsg dm;

    public static boolean sSDKInit;
    public static NewInitSdkBean sNewInitSdkBean;

    public static String token;
    /** The web page's auto-login choice. */
    public static boolean autologin;
    public static TYUserInfo tyuserinfo;
    public static String server_id;
    public static String nickname;
    public static String avatar;
    public static String game_icon;
    public static String game_name;
    public static BigDecimal usertyb;
    public static BigDecimal usermoney;
    public static boolean hasnewnotice;
    public static int redindex;
    /** The coin discount: 1 means no discount. */
    public static float rate = 1;
    public static String payway;

    /**
     * Only static state; there is never an instance.
     */
    private TYAppService() {
    }
}
