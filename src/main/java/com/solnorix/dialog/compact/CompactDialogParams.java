/*
 * Bundles a dialog id, its DialogParams and the bottom button count into one Serializable object
 * that can travel as an Intent extra; serializing works only if the DialogParams texts are
 * serializable too.
 */
package com.solnorix.dialog.compact;

import com.solnorix.dialog.model.DialogParams;

import java.io.Serializable;

/**
 * What {@link DialogActivity} shows, passed as its "dialog_params" extra.
 */
public class CompactDialogParams implements Serializable {
    public String mDialogId;
    public DialogParams mDialogParams;
    public int mBottomBtnCount;

    public CompactDialogParams(String dialogId, DialogParams dialogParams, int bottomBtnCount) {
        mDialogId = dialogId;
        mDialogParams = dialogParams;
        mBottomBtnCount = bottomBtnCount;
    }
}
