/*
 * Shows a dialog-style activity whose text, title style, close button and bottom buttons come from
 * a CompactDialogParams passed in the launching intent under "dialog_params". onCreate copies the
 * id, params and button count into fields. Then initViews builds the layout and buttons, and
 * bindDialog fills in text, colors and visibility. The activity coordinates with other code
 * through the EventBus singleton. It registers while shown, finishes when a DISMISS event carries
 * its own dialog id, posts CLOSE when the close button is tapped, and posts DISMISS whenever it
 * finishes.
 */
package com.solnorix.dialog.compact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorix.dialog.DialogResources;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.phantom.library.proxy.PluginInterceptActivity;

public class DialogActivity extends PluginInterceptActivity {

    /**
     * Reacts only to DISMISS events whose dialogId matches this activity's id; TextUtils.equals
     * also treats two null ids as equal. The listener unregisters itself before calling finish, so
     * it is already removed when finish posts its own DISMISS.
     */
    private EventBus.EventListener<Event> mEventListener = new EventBus.EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            if (event != null && TextUtils.equals(event.dialogId, mDialogId) && event.type == Event.TYPE.DISMISS) {
                EventBus.getInstance().unregister(mEventListener);
                finish();
            }
        }
    };

    private String mDialogId;
    private DialogParams mDialogParams;
    private int mBottomBtnCount;

    private TextView mTitleView;
    private TextView mContentView;
    private EditText mInputView;
    private ImageView mCloseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CompactDialogParams params = null;
        if (intent.hasExtra("dialog_params")) {
            params = (CompactDialogParams) intent.getSerializableExtra("dialog_params");
        }
        // Without params nothing is bound or registered, but finish() still runs its override and
        // posts a DISMISS event, with a null dialog id since none was read.
        if (params == null) {
            finish();
        } else {
            // These fields must be set before initViews, because addContentView reads
            // mBottomBtnCount and mDialogParams while building the bottom buttons.
            mDialogId = params.mDialogId;
            mDialogParams = params.mDialogParams;
            mBottomBtnCount = params.mBottomBtnCount;

            initViews();
            bindDialog();

            EventBus.getInstance().register(mEventListener);
        }
    }

    private void bindDialog() {
        if (mDialogParams != null) {
            bindTitle();
            bindContent();
            updateCloseButton();
        }
    }

    private void initViews() {
        setContentView(DialogResources.DialogLayoutIds.wlqq_dialog_base_layout);
        mTitleView = findViewById(DialogResources.DialogViewIds.dialog_tv_title);
        mContentView = findViewById(DialogResources.DialogViewIds.dialog_tv_content);
        mInputView = findViewById(DialogResources.DialogViewIds.dialog_et_content);
        mCloseButton = findViewById(DialogResources.DialogViewIds.close_dialog);

        // Tapping close posts CLOSE first, then finish() posts DISMISS, so listeners see both
        // events for the same dialog id, in that order.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Event event = new Event(mDialogId, Event.TYPE.CLOSE);
                EventBus.getInstance().post(event);
                finish();
            }
        });
        addContentView();

        // set dialog width to 90% of device screen width
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Division happens before multiplication in integer math, so the width is rounded down to
        // a multiple of nine: 1080 px gives 108 * 9 = 972, and 1085 px also gives 972.
        layoutParams.width = displayMetrics.widthPixels / 10 * 9;
        getWindow().setAttributes(layoutParams);
    }

    private void addContentView() {
        View bottomButtonView = null;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout container = findViewById(DialogResources.DialogViewIds.dialog_container);
        // Counts 1 to 3 choose a factory layout; any other count, including 0, adds no bottom
        // button view to the container.
        switch (mBottomBtnCount) {
            case 1:
                bottomButtonView = DialogViewFactory.createSingleButtonView(this, mDialogId, mDialogParams.singleBtnTxt);
                break;
            case 2:
                bottomButtonView = DialogViewFactory.createTwoButtonView(this, mDialogId, mDialogParams);
                break;
            case 3:
                bottomButtonView = DialogViewFactory.createThreeButtonView(this, mDialogId, mDialogParams);
                break;
            default:
                break;
        }

        if (bottomButtonView != null) {
            container.addView(bottomButtonView, layoutParams);
        }
    }

    /**
     * Starts from the ordinary color. That color is returned for a null level, for ALERT, and for
     * any level other than IMPORTANT and WARN.
     */
    private int getLevelColor(DialogLevel level) {
        int contentColor = getResources().getColor(
                DialogResources.DialogColorIds.dialog_ordinary_alert_content_color);
        if (level == null) {
            return contentColor;
        }

        if (level == DialogLevel.ALERT) {
            contentColor = getResources().getColor(
                    DialogResources.DialogColorIds.dialog_ordinary_alert_content_color);
        } else if (level == DialogLevel.IMPORTANT) {
            contentColor = getResources().getColor(
                    DialogResources.DialogColorIds.dialog_important_alert_content_color);
        } else if (level == DialogLevel.WARN) {
            contentColor = getResources().getColor(
                    DialogResources.DialogColorIds.dialog_warn_alert_content_color);
        }

        return contentColor;
    }

    private void bindTitle() {
        CharSequence title = mDialogParams.title;
        // Visibility ends as GONE only when the title is empty and isShowTitle() is false; when
        // isShowTitle() is true the view is made visible even with no text.
        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(title);
        }

        if (mDialogParams.isShowTitle()) {
            mTitleView.setVisibility(View.VISIBLE);
        }
        setTitleBold(mDialogParams.isTitleBold());
    }

    private void bindContent() {
        CharSequence content = mDialogParams.content;
        int contentColor = getLevelColor(mDialogParams.level);

        // Text size and level color are applied only for non-empty content; empty content just
        // clears the text and keeps the layout's size and color.
        if (TextUtils.isEmpty(content)) {
            mContentView.setText(null);
        } else {
            mContentView.setText(content);
            mContentView.setTextSize(mDialogParams.mContentTextSize);
            // Posting defers the check until after the view is laid out, when getLineCount
            // reflects wrapped text. Content that wraps onto two or more lines is left-aligned,
            // while a single line keeps the layout's gravity.
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    if (mContentView.getLineCount() > 1) {
                        mContentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                }
            });

            mContentView.setTextColor(contentColor);
        }
    }

    public void updateCloseButton() {
        if (mCloseButton != null) {
            // Reads mDialogParams without a null check; bindDialog calls this only after
            // confirming the params are non-null.
            mCloseButton.setVisibility(mDialogParams.isShowCloseBtn() ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleBold(boolean bold) {
        if (mTitleView != null) {
            if (bold) {
                mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                mTitleView.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters again to cover destruction that does not pass through finish().
        EventBus.getInstance().unregister(mEventListener);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Unregistering before posting keeps this activity's own listener from receiving the
        // DISMISS it sends. Every path that ends the dialog through finish() emits this event: the
        // close button, a matching DISMISS, and missing params.
        super.finish();
        EventBus.getInstance().unregister(mEventListener);
        Event event = new Event(mDialogId, Event.TYPE.DISMISS);
        EventBus.getInstance().post(event);
    }
}
