/*
 * Kept by TYActivity until the payment's result returns; func names the page function told the
 * outcome, and money is the amount reported.
 */
package com.sdk.tysdk.event;

public class WFTPayEvent {
    public final double money;
    public final String func;

    public WFTPayEvent(double money, String func) {
        this.money = money;
        this.func = func;
    }
}
