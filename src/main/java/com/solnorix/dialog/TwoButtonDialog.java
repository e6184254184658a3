/*
 * Factory methods return BaseDialog subclasses that route bottom-button taps to a caller's
 * listener. The dialogs are built but not shown, so the caller still calls show(). The listener
 * must be non-null; it is only used on a tap.
 */
package com.solnorix.dialog;

import android.content.Context;
import android.view.View;

import com.solnorix.dialog.button.ButtonListenerAdapter;
import com.solnorix.dialog.button.TwoButtonListener;
import com.solnorix.dialog.compact.Event;
import com.solnorix.dialog.model.DialogParams;

public final class TwoButtonDialog {

    private TwoButtonDialog() {
    }

    public static BaseDialog createTwoButtonDialog(Context context, DialogParams params,
                                                   final TwoButtonListener listener) {
        return new BaseDialog(context, params, 2) {
            @Override
            protected void onButtonClick(Event.TYPE type, View button) {
                // Any other event type for this dialog is ignored. Here this is the dialog itself,
                // so the listener can dismiss it.
                if (type == Event.TYPE.LEFT_BTN_CLICK) {
                    listener.onLeftBtnClick(this, button);
                } else if (type == Event.TYPE.RIGHT_BTN_CLICK) {
                    listener.onRightBtnClick(this, button);
                }
            }
        };
    }

    public static BaseDialog createSingleButtonDialog(Context context, DialogParams params,
                                                      final ButtonListenerAdapter listener) {
        return new BaseDialog(context, params, 1) {
            @Override
            protected void onButtonClick(Event.TYPE type, View button) {
                // There is no type check: every event carrying this dialog's id reaches the
                // listener, and the single-button row only posts SINGLE_BTN_CLICK.
                listener.onSingleBtnClick(this, button);
            }
        };
    }
}
