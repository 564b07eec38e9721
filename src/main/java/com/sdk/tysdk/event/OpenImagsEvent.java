/*
 * A JSON array or comma-separated list of picture addresses, and the index TYActivity starts
 * showing at.
 */
package com.sdk.tysdk.event;

public class OpenImagsEvent {
    public final String imgList;
    public final int index;

    public OpenImagsEvent(String imgList, int index) {
        this.imgList = imgList;
        this.index = index;
    }
}
