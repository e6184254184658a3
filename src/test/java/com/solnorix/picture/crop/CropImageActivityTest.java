/*
 * Robolectric tests of CropImageActivity, started with an input path, an output path, an aspect
 * ratio and a scale flag as extras. start() idles the main looper after setup so that queued work
 * is done before any click; writeImage and screenshot come from PluginTest. Saving a rotated crop
 * must give RESULT_OK and a JPEG file. Discarding, or an input that cannot be read, must finish
 * cancelled with no result intent and no output file.
 */
package com.solnorix.picture.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.solnorix.picture.AppResources;
import com.solnorix.testing.PluginTest;
import com.solnorix.ucrop.view.UCropView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CropImageActivityTest extends PluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CropImageActivity start(File input, File output, int aspectX, int aspectY) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("image-path", input.getPath())
                .putExtra("image-out-put-path", output.getPath())
                .putExtra("aspectX", aspectX)
                .putExtra("aspectY", aspectY)
                .putExtra("scale", true);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void rotatesAndSavesTheCropAsJpeg() throws Exception {
        File input = writeImage(folder.newFile("in.jpg"), 400, 300, Bitmap.CompressFormat.JPEG);
        File output = new File(folder.getRoot(), "out.jpg");
        // An aspect of 0 by 0 leaves the frame free, so the saved crop is the whole 400 x 300
        // image, turned.
        CropImageActivity activity = start(input, output, 0, 0);

        activity.findViewById(AppResources.IdRes2.rotate).performClick();
        // The rotation comes before the save, so the file holds the turned image.
        activity.findViewById(AppResources.IdRes2.save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(output.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The free frame turned with the 400 x 300 image, whose blue bottom left is now top left.
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        int pixel = saved.getPixel(20, 20);
        // The loose thresholds leave room for JPEG loss around the expected blue.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60);
    }

    @Test
    public void discardOrUnreadableInputCancels() throws Exception {
        File input = writeImage(folder.newFile("in.png"), 400, 300, Bitmap.CompressFormat.PNG);
        File output = new File(folder.getRoot(), "out.jpg");
        // An aspect of 1 by 1 must give a square crop of the 400 x 300 PNG.
        CropImageActivity discarded = start(input, output, 1, 1);
        screenshot(discarded, "cropimage");
        Bitmap crop = ((UCropView) discarded.findViewById(AppResources.IdRes2.image)).getCropImageView().cropImage();
        assertEquals(crop.getWidth(), crop.getHeight());
        discarded.findViewById(AppResources.IdRes2.discard).performClick();
        // A path with no file behind it must also finish cancelled, right at start-up.
        CropImageActivity missing = start(new File(folder.getRoot(), "missing.jpg"), output, 0, 0);

        for (CropImageActivity activity : new CropImageActivity[]{discarded, missing}) {
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertNull(shadowOf(activity).getResultIntent());
        }
        // Neither activity may create the output file, which both of them share.
        assertFalse(output.exists());
    }
}
