/*
 * An immutable pair of dialog id and event type; listeners on the shared bus compare dialogId to
 * pick out their own dialog's events.
 */
package com.solnorix.dialog.compact;

/**
 * What happened to a dialog, by its id.
 */
public class Event {

    public enum TYPE {
        SINGLE_BTN_CLICK,
        LEFT_BTN_CLICK,
        MIDDLE_BTN_CLICK,
        RIGHT_BTN_CLICK,
        CLOSE,
        DISMISS
    }

    public final String dialogId;
    public final TYPE type;

    public Event(String dialogId, TYPE type) {
        this.dialogId = dialogId;
        this.type = type;
    }
}
