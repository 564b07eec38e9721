package com.sdk.tysdk.event;

/**
 * Shows (with the tab's name, icon and the page's func to call on a tap) or hides the title bar's
 * function button.
 */
public class WebViewFuncEvent {
    public final boolean show;
    public final String tabName;
    public final String imgUrl;
    public final String func;

    /**
     * Hiding needs no names, so TYActivity also clears funcName and the button's text.
     */
    public WebViewFuncEvent(boolean show) {
        this(show, null, null, null);
    }

    public WebViewFuncEvent(boolean show, String tabName, String imgUrl, String func) {
        this.show = show;
        this.tabName = tabName;
        this.imgUrl = imgUrl;
        this.func = func;
    }
}
