package com.sdk.tysdk.bean;

/** What a SwiftPass payment needs: amount, token and order number. */
public class WFTData {
    /**
     * Public fields with setters: either way of writing works, and nothing is checked.
     */
    public String payamount;
    public String token_id;
    public String order_no;

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public void setToken_id(String token_id) {
        this.token_id = token_id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
