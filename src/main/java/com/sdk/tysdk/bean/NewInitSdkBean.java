package com.sdk.tysdk.bean;

/** The init answer: real-name and update flags (1 = yes), the real-name page and the app's download page. */
public class NewInitSdkBean {
    public int sm;
    public int updata;
    public String realname;
    public String tyyappdownloadurl;

    /**
     * Only exactly 1 means yes; 0 or any other value means no.
     */
    public boolean needSM() {
        return sm == 1;
    }

    public boolean needUpdata() {
        return updata == 1;
    }
}
