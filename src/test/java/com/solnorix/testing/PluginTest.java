/*
 * Shared base for the plug-in's Robolectric tests: one runner with native graphics and an
 * AsyncTask executor that runs work inline. Static helpers drive the main looper and read toasts,
 * titles and SMS codes. Others write test pictures and play a full photo pick through the crop
 * screen. Helpers that wait on compression poll with short sleeps and settle(), because that work
 * ends on another thread. writeImage and save serve both the picture helpers and screenshot.
 */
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

import com.solnorix.host.HostService;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.picture.AppResources;
import com.solnorix.picture.crop.CropImageActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // Runs AsyncTask background work directly on the calling thread instead of a pool, so only
        // main-looper work is left for settle() to deliver.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void settle() {
        // Runs every task queued on the main looper that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Duration duration) {
        // Moves the main looper's clock forward by duration, running delayed tasks as they fall
        // due; countdowns are tested this way.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Plays a host whose hostService gives the reply to every call and, unless it is null, calls
     * back at once with the result.
     */
    protected static void hostAnswers(String reply, String result) {
        // Replaces the hostService registration, so the last call wins; args[3] is cast to the
        // callback, so with a non-null result every host call made must carry one in that place.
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
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the first child of the content's first child as the title text, so a screen laid
        // out in another order breaks this.
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /**
     * The last code that the UC server stand-in texted to the number.
     */
    protected static String smsCode(String mobile) {
        // Searches from the newest log entry back, so a re-sent code wins; the code is the last
        // four characters of the message, and null means no SMS to that number was logged.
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
     * Writes a width x height image in four coloured quarters (red, green / blue, yellow).
     */
    protected static File writeImage(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // i % 2 picks the column and i / 2 the row: for 480 x 640, i = 3 gives left 240 and
            // top 320, the yellow lower-right quarter.
            float left = i % 2 * width / 2f;
            float top = i / 2 * height / 2f;
            canvas.drawRect(left, top, left + width / 2f, top + height / 2f, paint);
        }
        // Creates the parent folder, so a path under a fresh cache or files folder can be written.
        file.getParentFile().mkdirs();
        save(bitmap, file, format);
        return file;
    }

    private static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 100 is the highest; PNG ignores it.
            bitmap.compress(format, 100, out);
        } finally {
            // Closing in finally releases the stream even when compress throws.
            out.close();
        }
    }

    /**
     * Picks a photo for a slot as a user would: taps it, chooses the camera (which writes a
     * picture) or the gallery (which returns a new one), then saves it in the crop screen.
     */
    protected static Intent pickPhoto(Activity activity, View slot, boolean camera) throws Exception {
        return pickPhoto(activity, slot, camera ? null
                : Uri.fromFile(writeImage(new File(activity.getCacheDir(), "gallery.jpg"), 480, 640, Bitmap.CompressFormat.JPEG)));
    }

    /**
     * The same with the camera when picked is null, else with the gallery returning picked.
     * Returns the crop screen's intent.
     */
    protected static Intent pickPhoto(Activity activity, View slot, Uri picked) throws Exception {
        slot.performClick();
        // Item 1 is the camera and item 0 the gallery in the slot's chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(picked == null ? 1 : 0);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (picked == null) {
            // Does what the camera app would: writes a 640 x 480 picture to the output URI named
            // in the request.
            writeImage(new File(((Uri) request.getParcelableExtra("output")).getPath()), 640, 480, Bitmap.CompressFormat.JPEG);
        }
        // A camera result carries no data, only the written file, while a gallery result carries
        // picked as its data.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
        // Compression runs on a thread of its own, then the crop screen starts.
        ShadowActivity.IntentForResult crop = null;
        // Polls up to 300 times with 10 ms sleeps, about 3 s in all, settling each round so that
        // posted results run.
        for (int i = 0; i < 300 && crop == null; i++) {
            Thread.sleep(10);
            settle();
            crop = shadowOf(activity).getNextStartedActivityForResult();
        }
        // The crop screen is built from the requested intent, and a tap on save produces the
        // result that is fed back to the slot's screen.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        settle();
        cropScreen.findViewById(AppResources.IdRes2.save).performClick();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        settle();
        return crop.intent;
    }

    /**
     * Saves the screen as target/screenshots/name.png and returns the file.
     */
    protected static File screenshot(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size; a window not yet laid out has zero size,
        // which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory and made absolute, so the returned file
        // has a full path.
        File file = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        save(bitmap, file, Bitmap.CompressFormat.PNG);
        return file;
    }
}
