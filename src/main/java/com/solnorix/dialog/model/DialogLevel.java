/*
 * Three severity values, stored in DialogParams.level.
 */
package com.solnorix.dialog.model;

/**
 * How serious a dialog's message is; it sets the content colour.
 */
public enum DialogLevel {
    ALERT,
    IMPORTANT,
    WARN
}
