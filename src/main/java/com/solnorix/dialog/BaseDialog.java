/*
 * Builds the window from the base layout, fills title and content from DialogParams and appends a
 * bottom button row from DialogViewFactory. Taps reach the dialog only as Events on the shared
 * EventBus, and the dialog listens there only between onStart and onStop.
 */
package com.solnorix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solnorix.dialog.compact.DialogViewFactory;
import com.solnorix.dialog.compact.Event;
import com.solnorix.dialog.compact.EventBus;
import com.solnorix.dialog.model.DialogParams;

import java.util.UUID;

/**
 * A dialog with title, content and a row of one or two bottom buttons, laid out like
 * {@link com.solnorix.dialog.compact.DialogActivity}. The buttons report through
 * {@link EventBus}; subclasses act on them in onButtonClick.
 */
public class BaseDialog extends Dialog {

    /**
     * A random id for each instance; the button row stamps it on every Event, so dialogs open at
     * the same time never act on each other's taps.
     */
    private final String dialogId = UUID.randomUUID().toString();
    private final View buttonRow;

    private final EventBus.EventListener<Event> buttonListener = new EventBus.EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            // The bus hands every dialog's events to every listener, so this filters on the id;
            // findViewWithTag finds the tapped button because each one is tagged with its
            // Event.TYPE.
            if (dialogId.equals(event.dialogId)) {
                onButtonClick(event.type, buttonRow.findViewWithTag(event.type));
            }
        }
    };

    public BaseDialog(Context context, DialogParams params, int buttonCount) {
        super(context);
        // This must come before setContentView, because Android only accepts window feature
        // requests before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(DialogResources.DialogLayoutIds.wlqq_dialog_base_layout);
        // A transparent window background, so only the layout draws the dialog's background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = findViewById(DialogResources.DialogViewIds.dialog_tv_title);
        title.setText(params.title);
        // The title shows when the flag is set or the title has text. For example, a null title
        // with the flag off is hidden, while a non-empty title shows even with the flag off.
        title.setVisibility(params.isShowTitle() || !TextUtils.isEmpty(params.title) ? View.VISIBLE : View.GONE);
        title.setTypeface(params.isTitleBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        ((TextView) findViewById(DialogResources.DialogViewIds.dialog_tv_content)).setText(params.content);

        View close = findViewById(DialogResources.DialogViewIds.close_dialog);
        close.setVisibility(params.isShowCloseBtn() ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A count of 1 gives the single-button row; any other count gives the left/right row built
        // from params.
        buttonRow = buttonCount == 1
                ? DialogViewFactory.createSingleButtonView(context, dialogId, params.singleBtnTxt)
                : DialogViewFactory.createTwoButtonView(context, dialogId, params);
        ((ViewGroup) findViewById(DialogResources.DialogViewIds.dialog_container)).addView(buttonRow,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getInstance().register(buttonListener);
    }

    @Override
    protected void onStop() {
        // The bus list holds this listener strongly, and through it the dialog, so dropping this
        // call would keep a stopped dialog alive and reacting.
        EventBus.getInstance().unregister(buttonListener);
        super.onStop();
    }

    /**
     * Called for each tap on a bottom button, with the button.
     */
    protected void onButtonClick(Event.TYPE type, View button) {
    }
}
