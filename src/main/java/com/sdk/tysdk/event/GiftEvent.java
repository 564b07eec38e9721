/*
 * Asks TYActivity for a gift-code dialog showing title, content and giftCode; buttonName labels
 * the button that copies giftCode to the clipboard.
 */
package com.sdk.tysdk.event;

public class GiftEvent {
    public final String title;
    public final String content;
    public final String giftCode;
    public final String buttonName;

    public GiftEvent(String title, String content, String giftCode, String buttonName) {
        this.title = title;
        this.content = content;
        this.giftCode = giftCode;
        this.buttonName = buttonName;
    }
}
