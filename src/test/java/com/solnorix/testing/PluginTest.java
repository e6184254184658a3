package com.solnorix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnorix.host.HostService;
import com.solnorix.phantom.communication.CommunicationServiceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Runs a test inside the plug-in as the host stand-in starts it. Replies of the host arrive on the
 * main looper and are parsed inline, so settle() lets each request finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {

    @Before
    public void parseRepliesInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Plays a host whose hostService gives the reply to every call and, unless it is null, calls
     * back at once with the result.
     */
    protected static void hostAnswers(String reply, String result) {
        CommunicationServiceManager.registerService("hostService", (method, args) -> {
            if (result != null) {
                ((HostService.Callback) args[3]).onData(result);
            }
            return reply;
        });
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The screen's title, shown in the bar above its content.
     */
    protected static String title(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /**
     * The last code that the UC server stand-in texted to the number.
     */
    protected static String smsCode(String mobile) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UcServer");
        for (int i = logs.size() - 1; i >= 0; i--) {
            String msg = logs.get(i).msg;
            if (msg.startsWith("SMS to " + mobile)) {
                return msg.substring(msg.length() - 4);
            }
        }
        return null;
    }
}
