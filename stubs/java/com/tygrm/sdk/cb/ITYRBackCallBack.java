/* Stand-in for the channel SDK's exit callback. */
package com.tygrm.sdk.cb;

public interface ITYRBackCallBack {
    /** The channel has no exit screen: the game exits its own way. */
    void onGameExcit();

    /** The channel's exit screen was confirmed: the game closes. */
    void onChannelExcit();
}
