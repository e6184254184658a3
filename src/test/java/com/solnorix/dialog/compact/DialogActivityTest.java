/*
 * Robolectric tests of DialogActivity, started with CompactDialogParams under the "dialog_params"
 * extra, which shows a title, content and one to three buttons and reports taps on the EventBus
 * singleton as Events carrying its dialog id. The recorder writes each event as "id:TYPE", and
 * each test ends by comparing the full event order. It is registered only after an activity is set
 * up and is removed after each test, so no listener carries over into the next test.
 */
package com.solnorix.dialog.compact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.solnorix.dialog.DialogResources.DialogViewIds;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.testing.PluginTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class DialogActivityTest extends PluginTest {

    private final List<String> events = new ArrayList<>();
    /**
     * A single lambda instance, so unregister receives the same reference that register did.
     */
    private final EventBus.EventListener<Event> recorder = event -> events.add(event.dialogId + ":" + event.type);

    @After
    public void stopRecording() {
        EventBus.getInstance().unregister(recorder);
    }

    private DialogActivity open(String id, DialogParams params, int buttons) {
        Intent intent = new Intent().putExtra("dialog_params", new CompactDialogParams(id, params, buttons));
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        EventBus.getInstance().register(recorder);
        return activity;
    }

    private static TextView text(DialogActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static TextView button(DialogActivity activity, Event.TYPE type) {
        // Buttons are found by a tag equal to the Event.TYPE they post, so each click lines up
        // with one entry in the expected list.
        return (TextView) activity.getWindow().getDecorView().findViewWithTag(type);
    }

    @Test
    public void showsParamsAndPostsItsEvents() {
        DialogParams params = new DialogParams("提示", "余额不足", DialogLevel.IMPORTANT, "取消", "充值");
        params.middleBtnTxt = "稍后";
        params.setTitleBold(true);
        params.setShowCloseBtn(true);
        // The last argument is the button count: 3 gives left, middle and right buttons, and 1 in
        // the second test gives a single button.
        DialogActivity activity = open("pay", params, 3);
        assertEquals("提示", text(activity, DialogViewIds.dialog_tv_title).getText().toString());
        assertEquals(Typeface.BOLD, text(activity, DialogViewIds.dialog_tv_title).getTypeface().getStyle());
        assertEquals(0xFFE53935, text(activity, DialogViewIds.dialog_tv_content).getCurrentTextColor());
        button(activity, Event.TYPE.LEFT_BTN_CLICK).performClick();
        button(activity, Event.TYPE.MIDDLE_BTN_CLICK).performClick();
        button(activity, Event.TYPE.RIGHT_BTN_CLICK).performClick();
        // A DISMISS for another id is recorded, but it must leave this dialog open.
        EventBus.getInstance().post(new Event("other", Event.TYPE.DISMISS));
        assertFalse(activity.isFinishing());
        // The close button is expected to post CLOSE and then DISMISS for this id, and to finish
        // the activity.
        activity.findViewById(DialogViewIds.close_dialog).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("pay:LEFT_BTN_CLICK", "pay:MIDDLE_BTN_CLICK", "pay:RIGHT_BTN_CLICK", "other:DISMISS",
                "pay:CLOSE", "pay:DISMISS"), events);
    }

    @Test
    public void dismissClosesOnlyItsOwnDialog() {
        DialogParams params = new DialogParams("", "请核对信息", DialogLevel.WARN, "知道了");
        DialogActivity single = open("warn", params, 1);
        // An empty title and no setShowCloseBtn call leave both views gone, and WARN content gets
        // a different color from IMPORTANT content.
        assertEquals(View.GONE, text(single, DialogViewIds.dialog_tv_title).getVisibility());
        assertEquals(View.GONE, single.findViewById(DialogViewIds.close_dialog).getVisibility());
        assertEquals(0xFFEF6C00, text(single, DialogViewIds.dialog_tv_content).getCurrentTextColor());
        button(single, Event.TYPE.SINGLE_BTN_CLICK).performClick();
        // Only dialogs opened after this call see the change; the title view shows even though the
        // title is still empty.
        params.setTitleVisible(true);
        DialogActivity other = open("other", params, 1);
        assertEquals(View.VISIBLE, text(other, DialogViewIds.dialog_tv_title).getVisibility());

        // Started without params it closes at once, posting a DISMISS without an id.
        assertTrue(Robolectric.buildActivity(DialogActivity.class).setup().get().isFinishing());
        assertFalse(single.isFinishing());
        EventBus.getInstance().post(new Event("warn", Event.TYPE.CLOSE));
        EventBus.getInstance().post(new Event("warn", Event.TYPE.DISMISS));
        assertTrue(single.isFinishing());
        assertFalse(other.isFinishing());
        // There is one "null:DISMISS" although the recorder was registered at both opens, and
        // "warn:DISMISS" appears twice though the test posts it once.
        assertEquals(List.of("warn:SINGLE_BTN_CLICK", "null:DISMISS", "warn:CLOSE", "warn:DISMISS", "warn:DISMISS"),
                events);
    }
}
