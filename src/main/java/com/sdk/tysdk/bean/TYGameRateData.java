/*
 * Exposes rate and payway through getters only; nothing here sets them.
 */
package com.sdk.tysdk.bean;

public class TYGameRateData {
    private float rate;
    private String payway;

    public float getRate() {
        return rate;
    }

    public String getPayway() {
        return payway;
    }
}
