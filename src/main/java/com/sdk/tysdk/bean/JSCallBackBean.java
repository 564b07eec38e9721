package com.sdk.tysdk.bean;

import com.sdk.tysdk.event.WebViewFuncEvent;

/** What the web bridge hands its OnJSCallBack: the function button's event, or nothing. */
public class JSCallBackBean {
    /**
     * Null when the no-argument constructor was used, so readers must check it.
     */
    public final WebViewFuncEvent funcEvent;

    public JSCallBackBean() {
        this(null);
    }

    public JSCallBackBean(WebViewFuncEvent funcEvent) {
        this.funcEvent = funcEvent;
    }
}
