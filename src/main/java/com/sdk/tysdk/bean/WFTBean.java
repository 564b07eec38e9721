package com.sdk.tysdk.bean;

/** A SwiftPass (weixin) order: amount, order number and the payment's config. */
public class WFTBean {
    private String payamount;
    private String order_no;
    private WFTInfoData spayconfig;

    public String getPayamount() {
        return payamount;
    }

    public String getOrder_no() {
        return order_no;
    }

    /**
     * The token_id sits inside this config, not on the order itself.
     */
    public WFTInfoData getSpayconfig() {
        return spayconfig;
    }
}
