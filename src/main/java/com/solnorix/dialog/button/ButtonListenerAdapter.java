/*
 * A class rather than an interface, so callers override only what they need; the default does
 * nothing and leaves the dialog open.
 */
package com.solnorix.dialog.button;

import android.view.View;

import com.solnorix.dialog.BaseDialog;

/**
 * Listens to the button of a single-button dialog; override what you need.
 */
public class ButtonListenerAdapter {
    public void onSingleBtnClick(BaseDialog dialog, View v) {
    }
}
