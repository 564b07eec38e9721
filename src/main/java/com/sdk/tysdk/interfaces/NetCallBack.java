package com.sdk.tysdk.interfaces;

/** Result of a server call whose success and failure payloads differ by call. */
public interface NetCallBack {
    <T> void onInitSuccess(T result);

    <T> void onInitFail(T result);
}
