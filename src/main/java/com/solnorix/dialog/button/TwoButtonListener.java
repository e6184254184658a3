/*
 * Both callbacks get the dialog, which stays open unless the callback dismisses it.
 */
package com.solnorix.dialog.button;

import android.view.View;

import com.solnorix.dialog.BaseDialog;

public interface TwoButtonListener {
    void onLeftBtnClick(BaseDialog dialog, View v);

    void onRightBtnClick(BaseDialog dialog, View v);
}
