package com.sdk.tysdk.bean;

/** An official weixin order: its number, amount and prepay id. */
public class WXGFBean {
    public String order_no;
    public String payamount;
    /**
     * All strings: the amount is not parsed here.
     */
    public String prepayid;
}
