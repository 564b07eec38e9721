/*
 * TYActivity launches packageName, at className when that is non-empty, or opens url when the
 * package is not installed.
 */
package com.sdk.tysdk.event;

public class OpenNewApp {
    public final String packageName;
    public final String className;
    public final String url;

    public OpenNewApp(String packageName, String className, String url) {
        this.packageName = packageName;
        this.className = className;
        this.url = url;
    }
}
