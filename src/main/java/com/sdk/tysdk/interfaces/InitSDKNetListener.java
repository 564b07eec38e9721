package com.sdk.tysdk.interfaces;

public interface InitSDKNetListener {
    /** 1: inited; 2: an update is needed (or, in debug mode, after 1). */
    void onStatusChanged(int status);
}
