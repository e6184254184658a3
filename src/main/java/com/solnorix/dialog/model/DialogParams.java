/*
 * A mutable, Serializable description of a dialog: public text fields plus three private display
 * flags behind accessors. The constructor chosen decides which button texts are set, one for a
 * single button or left and right for two; the rest stay null.
 */
package com.solnorix.dialog.model;

import java.io.Serializable;

/**
 * What a dialog shows: title, content, its level and the texts of its bottom buttons.
 */
public class DialogParams implements Serializable {
    public CharSequence title;
    public CharSequence content;
    public DialogLevel level;
    public String singleBtnTxt;
    public String leftBtnTxt;
    public String middleBtnTxt;
    public String rightBtnTxt;
    /**
     * In sp.
     */
    public float mContentTextSize = 16;

    /**
     * All three flags start false; BaseDialog still shows a title that has text even when
     * showTitle is false.
     */
    private boolean showTitle;
    private boolean titleBold;
    private boolean showCloseBtn;

    public DialogParams(CharSequence title, CharSequence content, DialogLevel level, String singleBtnTxt) {
        this.title = title;
        this.content = content;
        this.level = level;
        this.singleBtnTxt = singleBtnTxt;
    }

    public DialogParams(CharSequence title, CharSequence content, DialogLevel level,
                        String leftBtnTxt, String rightBtnTxt) {
        this.title = title;
        this.content = content;
        this.level = level;
        this.leftBtnTxt = leftBtnTxt;
        this.rightBtnTxt = rightBtnTxt;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setTitleVisible(boolean visible) {
        showTitle = visible;
    }

    public boolean isTitleBold() {
        return titleBold;
    }

    public void setTitleBold(boolean bold) {
        titleBold = bold;
    }

    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }

    public void setShowCloseBtn(boolean show) {
        showCloseBtn = show;
    }
}
