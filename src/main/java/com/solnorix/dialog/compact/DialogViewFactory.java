/*
 * Builds horizontal rows of one, two or three equal-width buttons. A row knows its dialog only by
 * id string, never by reference; taps reach the dialog solely through the shared EventBus, so a
 * dialog not listening on the bus gets nothing.
 */
package com.solnorix.dialog.compact;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solnorix.dialog.model.DialogParams;

/**
 * The bottom button rows of the dialogs. A tap posts an {@link Event} for the dialog id that
 * names the button; each button is tagged with that event type.
 */
public final class DialogViewFactory {

    private DialogViewFactory() {
    }

    public static View createSingleButtonView(Context context, String dialogId, CharSequence text) {
        return createRow(context, dialogId, new CharSequence[]{text},
                new Event.TYPE[]{Event.TYPE.SINGLE_BTN_CLICK});
    }

    public static View createTwoButtonView(Context context, String dialogId, DialogParams params) {
        return createRow(context, dialogId, new CharSequence[]{params.leftBtnTxt, params.rightBtnTxt},
                new Event.TYPE[]{Event.TYPE.LEFT_BTN_CLICK, Event.TYPE.RIGHT_BTN_CLICK});
    }

    /**
     * Uses params.middleBtnTxt, which neither DialogParams constructor sets, so it must be
     * assigned before this call.
     */
    public static View createThreeButtonView(Context context, String dialogId, DialogParams params) {
        return createRow(context, dialogId,
                new CharSequence[]{params.leftBtnTxt, params.middleBtnTxt, params.rightBtnTxt},
                new Event.TYPE[]{Event.TYPE.LEFT_BTN_CLICK, Event.TYPE.MIDDLE_BTN_CLICK,
                        Event.TYPE.RIGHT_BTN_CLICK});
    }

    /**
     * texts and types pair by index; types must be at least as long as texts, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static View createRow(Context context, final String dialogId, CharSequence[] texts,
                                  Event.TYPE[] types) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < texts.length; i++) {
            // Copied into a final local so the click listener made in this pass keeps this
            // button's type.
            final Event.TYPE type = types[i];
            Button button = new Button(context);
            button.setText(texts[i]);
            // The tag lets BaseDialog find this button by event type with findViewWithTag.
            button.setTag(type);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getInstance().post(new Event(dialogId, type));
                }
            });
            // A width of 0 with weight 1 splits the row evenly: with two buttons each gets half,
            // with three each gets a third.
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
