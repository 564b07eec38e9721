/*
 * Carries one flag, hasNew, fixed when the event is built.
 */
package com.sdk.tysdk.event;

public class RedEvent {
    public final boolean hasNew;

    public RedEvent(boolean hasNew) {
        this.hasNew = hasNew;
    }
}
