/*
 * Init result: the parsed NewInitSdkBean on success, the OnetError otherwise.
 */
package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.OnetError;

public interface NewSDKInitCallBack {
    void onInitSuccess(NewInitSdkBean initData);

    void onInitFail(OnetError error);
}
