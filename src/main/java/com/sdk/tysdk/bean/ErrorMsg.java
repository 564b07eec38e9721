/*
 * An error's code and message, fixed at construction; NetExample prints it as "error <code>
 * <msg>".
 */
package com.sdk.tysdk.bean;

public class ErrorMsg {
    public final int code;
    public final String msg;

    public ErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
