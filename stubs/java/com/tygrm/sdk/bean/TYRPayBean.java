/* Stand-in for the channel SDK's payment result: the order paid for, its amount and a message. */
package com.tygrm.sdk.bean;

public class TYRPayBean {
    private final String payID;
    private final float money;
    private final String msg;

    public TYRPayBean(String payID, float money, String msg) {
        this.payID = payID;
        this.money = money;
        this.msg = msg;
    }

    public String getPayID() {
        return payID;
    }

    public float getMoney() {
        return money;
    }

    public String getMsg() {
        return msg;
    }
}
