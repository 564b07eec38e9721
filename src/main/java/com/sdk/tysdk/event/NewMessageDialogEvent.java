/*
 * Asks TYActivity for a message dialog with title, content and a closing button labelled
 * buttonName.
 */
package com.sdk.tysdk.event;

public class NewMessageDialogEvent {
    public final String title;
    public final String content;
    public final String buttonName;

    public NewMessageDialogEvent(String title, String content, String buttonName) {
        this.title = title;
        this.content = content;
        this.buttonName = buttonName;
    }
}
