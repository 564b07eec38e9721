/* Stand-in for SwiftPass's constants: the payment types. */
package com.switfpass.pay;

public final class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";

    private MainApplication() {
    }
}
