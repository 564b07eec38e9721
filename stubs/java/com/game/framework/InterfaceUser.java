/* Stand-in for the game framework's host interface of a user plugin. */
package com.game.framework;

public interface InterfaceUser {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    String getUserID();

    boolean isLogined();

    boolean isSupportFunction(String functionName);

    void login();

    void setDebugMode(boolean debug);
}
