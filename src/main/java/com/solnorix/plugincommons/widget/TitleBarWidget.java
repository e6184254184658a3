/*
 * Provides a centred title bar that takes its height, text size and colours from resources and
 * stays GONE until a title is set.
 */
package com.solnorix.plugincommons.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.solnorix.plugincommons.R;

/**
 * The title bar above each screen; it stays hidden until it has a title.
 */
public class TitleBarWidget extends TextView {

    public TitleBarWidget(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // getDimensionPixelSize and getDimension already return pixels, so the text size is given
        // in COMPLEX_UNIT_PX to avoid scaling it a second time.
        setMinHeight(getResources().getDimensionPixelSize(R.dimen.wlqq_title_bar_height));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title_size));
        setTextColor(getResources().getColor(R.color.white));
        setBackgroundColor(getResources().getColor(R.color.blue));
        setVisibility(GONE);
    }

    /**
     * Shows the bar on every call, even for an empty title; nothing in this class hides it again
     * after the constructor's GONE.
     */
    public void setTitleText(CharSequence title) {
        setText(title);
        setVisibility(VISIBLE);
    }
}
