/*
 * TYActivity opens scheme, with "?" and params appended when params is non-empty.
 */
package com.sdk.tysdk.event;

public class SchemeOpenAppEvent {
    public final String scheme;
    public final String params;

    public SchemeOpenAppEvent(String scheme, String params) {
        this.scheme = scheme;
        this.params = params;
    }
}
