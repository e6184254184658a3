/*
 * Robolectric tests that open UCropActivity with an input image URI, an output URI and option
 * extras. Each test then checks the views shown, the result code and result intent, and the image
 * written to disk. intent() builds the base request and records the output file that later
 * assertions decode. start() sets the activity up and runs a second of main-looper time before the
 * test looks at it. The gesture test drives the crop view with synthetic MotionEvents from pinch()
 * and send(), which share the eventTime counter, and measures zoom through scaleOf().
 */
package com.solnorix.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solnorix.picture.AppResources;
import com.solnorix.testing.PluginTest;
import com.solnorix.ucrop.view.GestureCropImageView;
import com.solnorix.ucrop.view.UCropView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UCropActivityTest extends PluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File output;
    /**
     * Time of the last synthetic touch event. send() adds 10 ms before each event, so gestures see
     * time moving forward. JUnit makes a new instance per test, so it starts from 0 in every test.
     */
    private long eventTime;

    /**
     * Also points output at out.png in the temporary folder, so call this before reading output;
     * calling it twice gives the same path. Extras the caller adds afterwards override these, as
     * the failure test does with the input URI.
     */
    private Intent intent(File input) throws IOException {
        output = new File(folder.getRoot(), "out.png");
        return new Intent(RuntimeEnvironment.getApplication(), UCropActivity.class)
                .putExtra("android.support.v4.InputUri", Uri.fromFile(input))
                .putExtra("android.support.v4.OutputUri", Uri.fromFile(output))
                .putExtra("android.support.v4.CompressionFormatName", "PNG");
    }

    private static UCropActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible. The
        // second of looper time runs what it posted while starting, so views and the loaded image
        // are in place for the checks.
        UCropActivity activity = Robolectric.buildActivity(UCropActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void savesTheCropWithTheRequestedRatioAndMaxSize() throws Exception {
        File input = writeImage(folder.newFile("in.png"), 400, 300, Bitmap.CompressFormat.PNG);
        UCropActivity activity = start(intent(input)
                .putExtra("android.support.v4.AspectRatioSet", true)
                .putExtra("android.support.v4.AspectRatioX", 3f)
                .putExtra("android.support.v4.AspectRatioY", 2f)
                .putExtra("android.support.v4.MaxSizeSet", true)
                .putExtra("android.support.v4.MaxSizeX", 90)
                .putExtra("android.support.v4.MaxSizeY", 90)
                .putExtra("android.support.v4.ShowCropGrid", true)
                .putExtra("android.support.v4.ShowCropFrame", true)
                .putExtra("android.support.v4.CropFrameColor", Color.WHITE)
                .putExtra("android.support.v4.CropGridColor", Color.LTGRAY)
                .putExtra("android.support.v4.CompressionQuality", 100)
                .putExtra("UcropTips", "请将头像放入框内"));

        TextView tips = activity.findViewById(AppResources.IdRes2.ucrop_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("请将头像放入框内", tips.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(AppResources.IdRes2.ucrop).getVisibility());
        screenshot(activity, "ucrop");

        // Nothing idles the looper between this click and the checks below, so the test requires
        // the crop to be saved and the result set before performClick returns.
        activity.findViewById(AppResources.IdRes2.save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Uri.fromFile(output), result.getParcelableExtra("android.support.v4.OutputUri"));
        assertEquals(1.5f, result.getFloatExtra("android.support.v4.CropAspectRatio", 0), 0.001f);
        // The 4:3 image fills the 3:2 frame's width: 400 x 267 pixels, shrunk to 90 wide.
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        // The 90 by 90 bound limits the wider side: 400 x 267 scaled by 90 / 400 gives 90 x 60,
        // and 90 / 60 matches the 1.5 ratio above.
        assertEquals(90, saved.getWidth());
        assertEquals(60, saved.getHeight());
    }

    @Test
    public void turnsByExifAndBoundsTheDecodedImage() throws Exception {
        File input = writeImage(folder.newFile("in.jpg"), 400, 300, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(input.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        UCropActivity activity = start(intent(input)
                .putExtra("android.support.v4.CanAutoRotate", true)
                .putExtra("android.support.v4.MaxBitmapSize", 100));

        activity.findViewById(AppResources.IdRes2.save).performClick();

        // Decoded at a quarter (100 x 75), then turned upright; the frame takes its 3:4 ratio.
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        // Width and height swap with the 90-degree turn: decoded 100 x 75, saved 75 x 100.
        assertEquals(75, saved.getWidth());
        assertEquals(100, saved.getHeight());
        // No ratio extras were given, so the reported ratio is the turned image's own: 75 / 100 =
        // 0.75.
        assertEquals(0.75f, shadowOf(activity).getResultIntent()
                .getFloatExtra("android.support.v4.CropAspectRatio", 0), 0.001f);
    }

    @Test
    public void failuresReturnCode96WithTheError() throws Exception {
        File notAnImage = folder.newFile("empty.png");
        Intent noInput = intent(notAnImage).putExtra("android.support.v4.InputUri", (Uri) null);
        // A missing input URI and an empty file that holds no image must end the same way. The
        // activity finishes during start with result code 96 and a Throwable under the Error
        // extra.
        for (Intent intent : new Intent[]{noInput, intent(notAnImage)}) {
            UCropActivity activity = start(intent);

            assertTrue(activity.isFinishing());
            assertEquals(96, shadowOf(activity).getResultCode());
            assertTrue(shadowOf(activity).getResultIntent()
                    .getSerializableExtra("android.support.v4.Error") instanceof Throwable);
        }
    }

    @Test
    public void gesturesScaleWhenEnabledAndSnapBackToCoverTheFrame() throws Exception {
        File input = writeImage(folder.newFile("in.png"), 400, 300, Bitmap.CompressFormat.PNG);
        UCropActivity activity = start(intent(input).putExtra("android.support.v4.AllowedScale", false));
        UCropView cropView = activity.findViewById(AppResources.IdRes2.ucrop);
        GestureCropImageView view = cropView.getCropImageView();
        float scale = scaleOf(view);

        pinch(cropView);
        // With zoom switched off by the AllowedScale extra, the pinch must leave the matrix scale
        // unchanged, within float rounding.
        assertEquals(scale, scaleOf(view), 0.0001f);

        // Turning zoom on at run time must take effect for the next gesture without restarting the
        // activity.
        view.setScaleEnabled(true);
        pinch(cropView);
        assertTrue(scaleOf(view) > scale);

        float x = cropView.getWidth() / 2f;
        float y = cropView.getHeight() / 2f;
        send(cropView, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            send(cropView, MotionEvent.ACTION_MOVE, x + step * 200, y);
        }
        send(cropView, MotionEvent.ACTION_UP, x + 2000, y);
        // Dragged off, the frame's left edge shows no image until the image snaps back.
        assertEquals(0, Color.alpha(view.cropImage().getPixel(0, 0)));

        // A second of looper time lets the snap-back run. Afterwards both the top-left and the
        // bottom-right pixels of the crop are opaque, so the image again covers the frame at both
        // corners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap crop = view.cropImage();
        assertEquals(255, Color.alpha(crop.getPixel(0, 0)));
        assertEquals(255, Color.alpha(crop.getPixel(crop.getWidth() - 1, crop.getHeight() - 1)));
    }

    /**
     * Reads the x-axis scale from the image matrix. values[0] and values[3] are the scale-x and
     * skew-y entries, and their hypotenuse is the scale whether or not the matrix also rotates.
     * For scale 2 turned 90 degrees they are 0 and 2, giving 2.
     */
    private static float scaleOf(GestureCropImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return (float) Math.hypot(values[0], values[3]);
    }

    /**
     * Spreads two fingers apart across the view's centre.
     */
    private void pinch(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Puts pointer index 1 into the action bits, so the POINTER_DOWN and POINTER_UP below
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        send(view, MotionEvent.ACTION_DOWN, x - 20, y);
        send(view, MotionEvent.ACTION_POINTER_DOWN | second, x - 20, y, x + 20, y);
        // The fingers start 40 pixels apart, and each step widens the gap by 20, from 60 to 240.
        // That spreads them to six times their first distance.
        for (int d = 30; d <= 120; d += 10) {
            send(view, MotionEvent.ACTION_MOVE, x - d, y, x + d, y);
        }
        send(view, MotionEvent.ACTION_POINTER_UP | second, x - 120, y, x + 120, y);
        send(view, MotionEvent.ACTION_UP, x - 120, y);
    }

    /**
     * Sends one touch event with a pointer at each (x, y) pair.
     */
    private void send(View view, int action, float... xy) {
        // Coordinates come in x, y pairs; an odd trailing value is dropped by the integer
        // division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so a finger keeps its id from one event to the next
            // within a gesture.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        eventTime += 10;
        // The down time stays 0 for every event. After the pointers come meta and button state 0,
        // x and y precision 1, then device id, edge flags, source and flags, all 0.
        MotionEvent event = MotionEvent.obtain(0, eventTime, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
