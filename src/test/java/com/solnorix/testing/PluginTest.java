package com.solnorix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnorix.picture.PictureResources;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * Runs a test inside the plug-in as the host stand-in starts it. Replies of the host arrive on the
 * main looper and are parsed inline, so settle() lets each request finish.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /**
     * Writes a JPEG of the given size, orange on blue so a crop shows.
     */
    protected static File writeJpeg(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        new Canvas(bitmap).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 3f, paint(Color.rgb(255, 152, 0)));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /**
     * Picks a photo for a slot as a user would: taps it, chooses the camera (which writes a
     * picture) or the gallery (which returns a new one), then saves it in the crop screen.
     */
    protected static Intent pickPhoto(Activity activity, View slot, boolean camera) throws Exception {
        return pickPhoto(activity, slot, camera ? null
                : Uri.fromFile(writeJpeg(new File(activity.getCacheDir(), "gallery.jpg"), 480, 640)));
    }

    /**
     * The same with the camera when picked is null, else with the gallery returning picked.
     * Returns the crop screen's intent.
     */
    protected static Intent pickPhoto(Activity activity, View slot, Uri picked) throws Exception {
        slot.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(picked == null ? 1 : 0);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (picked == null) {
            writeJpeg(new File(((Uri) request.getParcelableExtra("output")).getPath()), 640, 480);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
        // Compression runs on a thread of its own, then the crop screen starts.
        ShadowActivity.IntentForResult crop = null;
        for (int i = 0; i < 300 && crop == null; i++) {
            Thread.sleep(10);
            settle();
            crop = shadowOf(activity).getNextStartedActivityForResult();
        }
        PictureResources.copyFile(crop.intent.getStringExtra("image-path"), crop.intent.getStringExtra("image-out-put-path"));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();
        return crop.intent;
    }

    /**
     * Saves the screen as target/screenshots/name.png and returns the file.
     */
    protected static File screenshot(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
