/*
 * TYActivity opens a chat link with number appended unencoded.
 */
package com.sdk.tysdk.event;

public class QQEvent {
    public final String number;

    public QQEvent(String number) {
        this.number = number;
    }
}
