/* Stand-in for the game framework's host class com.game.Util.SdkHttpListener: the answer of the framework's server. */
package com.game.Util;

public interface SdkHttpListener {
    void onResponse(String response);

    void onError();
}
