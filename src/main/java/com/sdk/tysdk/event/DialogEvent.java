/*
 * Asks TYActivity for a result dialog: success picks the success or failure icon, and buttonName
 * labels the button that closes it.
 */
package com.sdk.tysdk.event;

public class DialogEvent {
    public final boolean success;
    public final String title;
    public final String content;
    public final String buttonName;

    public DialogEvent(boolean success, String title, String content, String buttonName) {
        this.success = success;
        this.title = title;
        this.content = content;
        this.buttonName = buttonName;
    }
}
