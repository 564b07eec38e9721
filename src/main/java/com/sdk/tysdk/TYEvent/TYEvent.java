package com.sdk.tysdk.TYEvent;

import org.greenrobot.eventbus.EventBus;

/** The SDK's event bus: its screens post here and TYActivity subscribes. */
public final class TYEvent {
    /**
     * A bus of its own, apart from EventBus.getDefault(), so only posts made to it reach the SDK's
     * subscribers.
     */
    private static final EventBus BUS = new EventBus();

    private TYEvent() {
    }

    public static EventBus getDefault() {
        return BUS;
    }
}
