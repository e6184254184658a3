package com.solnorix.admin.commons.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.solnorix.admin.commons.CommonsResources;

/**
 * 获取短信验证码计时器
 */

public class AuthCodeTimer extends CountDownTimer {

    private TextView countText;
    private Context context;

    public AuthCodeTimer (TextView countText, Context context) {
        // 60 seconds in total, with a tick every second.
        this(60000, 1000, countText, context);
    }

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param countText         验证码前的文本控件
     */
    public AuthCodeTimer (long millisInFuture, long countDownInterval, TextView countText, Context context) {
        super(millisInFuture, countDownInterval);
        this.countText = countText;
        this.context = context;
        // The text view is disabled as soon as the timer is built, even before start is called.
        this.countText.setEnabled(false);
    }

    @Override
    public void onTick (long millisUntilFinished) {
        // Milliseconds are truncated to whole seconds, e.g. 59999 shows as 59.
        countText.setText(context.getString(CommonsResources.CommonsStringResources.ac_format_count_down, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish () {
        // setText with an int loads the string resource. The view is re-enabled so a new code can
        // be requested.
        countText.setText(CommonsResources.CommonsStringResources.ac_reget_auth_code);
        countText.setEnabled(true);
    }
}
