/* Stand-in for the channel SDK's callback interface. */
package com.tygrm.sdk.cb;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;

public interface TYRSDKListener {
    /** code 0: initialised; 1: init failed. */
    void onInitChange(int code, String msg);

    /** code 2: signed in; 3: sign-in failed. */
    void onLoginChange(int code, TYRLoginBean bean);

    void onSwitchAccount(TYRLoginBean bean);

    void onLogout();

    /** code 4: paid; 5: failed; 6: cancelled; 7: unknown. */
    void onPayResult(int code, TYRPayBean bean);
}
