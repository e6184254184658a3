/*
 * Drives the photo slots of the supplier authentication screen, and the picture helper behind
 * them, end to end under Robolectric. A tap on a slot opens a two-item chooser, and the gallery or
 * camera result is copied and compressed off the main thread. The crop screen then starts, and its
 * saved result marks the slot. Each test opens the screen through open(), which passes a
 * ConsignorInfo extra. The waits in pickFailsToCompress and awaitCrop poll the main looper because
 * compression finishes on another thread. The last test calls CropHelper directly with a bare
 * CropHandler to check how params and request codes are chosen.
 */
package com.solnorix.plugin.supplierbusiness.supplier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.picture.CropHandler;
import com.solnorix.picture.CropHelper;
import com.solnorix.picture.CropParams;
import com.solnorix.plugin.supplierbusiness.supplier.bean.ConsignorInfo;
import com.solnorix.testing.PluginTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class PhotoSlotTest extends PluginTest {

    /**
     * Opens the screen for consignor 5001 with only id and mobile set, as a fresh registration
     * would; setup() runs create, start and resume, so views and click listeners exist before the
     * test taps them.
     */
    private SupplierAuthActivity open() {
        ConsignorInfo info = new ConsignorInfo();
        info.id = 5001;
        info.bindMobile = "13800000001";
        return Robolectric.buildActivity(SupplierAuthActivity.class, new Intent().putExtra("ConsignorInfo", info)).setup().get();
    }

    /**
     * Names of crop outputs in the helper's current folder for one slot: digits, then &, then the
     * slot's file name, e.g. 1234&identity.jpg, so a file of another slot never matches.
     */
    private static String[] crops(String slotFile) {
        return new File(CropHelper.currentDir).list((dir, name) -> name.matches("\\d+&" + slotFile));
    }

    @Test
    public void galleryPickIsCopiedCompressedCroppedAndShownInItsSlot() throws Exception {
        SupplierAuthActivity activity = open();
        ImageView idCard = activity.findViewById(R.id.img_id_card);
        idCard.performClick();
        // The chooser's first item is the gallery and the second the camera; every helper below
        // clicks item 0 or 1 on that order.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("从相册选择", chooser.getListView().getAdapter().getItem(0));
        assertEquals("拍照", chooser.getListView().getAdapter().getItem(1));
        // Dismissed so that the next pick opens a fresh chooser, which getLatestAlertDialog then
        // returns.
        chooser.dismiss();

        File picked = writeImage(new File(activity.getCacheDir(), "portrait.jpg"), 1280, 1700, Bitmap.CompressFormat.JPEG);
        // The rotate-90 tag makes the 1280 x 1700 portrait read as 1700 x 1280, and the copy
        // asserted below is 850 x 640, half of each rotated side, so the copy is turned upright as
        // well as shrunk.
        ExifInterface exif = new ExifInterface(picked.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Intent crop = pickPhoto(activity, idCard, Uri.fromFile(picked));
        BitmapFactory.Options compressed = new BitmapFactory.Options();
        compressed.inJustDecodeBounds = true;
        // Bounds-only decoding reads the size and type of the copy handed to the crop screen
        // without loading its pixels.
        BitmapFactory.decodeFile(crop.getStringExtra("image-path"), compressed);
        assertEquals(850, compressed.outWidth);
        assertEquals(640, compressed.outHeight);
        assertEquals("image/jpeg", compressed.outMimeType);
        // Only the tapped slot gets the not_default tag; the head slot stays untagged.
        assertEquals("not_default", idCard.getTag());
        assertNull(activity.findViewById(R.id.img_head).getTag());
        assertEquals(1, crops("identity.jpg").length);

        // A second pick into the same slot still leaves one crop file, so the earlier output is
        // replaced rather than kept beside the new one.
        pickPhoto(activity, idCard, true);
        assertEquals(1, crops("identity.jpg").length);
    }

    @Test
    public void cameraShotFillsItsSlotAndEmptyResultsDoNot() throws Exception {
        SupplierAuthActivity activity = open();
        ImageView head = activity.findViewById(R.id.img_head);
        head.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled camera result leaves the slot untagged.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(head.getTag());
        head.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // An OK camera result with nothing written to the output file is reported with the
        // cannot-load toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("无法加载图片", lastToast());
        head.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A gallery OK result without data also leaves the slot untagged.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNull(head.getTag());

        // A real camera shot tags the slot, and its crop is filed under figure.jpg, the head
        // slot's name.
        pickPhoto(activity, head, true);
        assertEquals("not_default", head.getTag());
        assertEquals(1, crops("figure.jpg").length);
    }

    private static void pickFailsToCompress(Activity activity, View slot, File picked) throws Exception {
        // Counts toasts first, so the wait below ends on a new toast and not on one left from an
        // earlier pick; the loop allows up to 300 rounds of 10 ms.
        int toasts = ShadowToast.shownToastCount();
        slot.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            settle();
        }
        assertEquals("无法加载图片", lastToast());
        // After the failure the progress dialog must be closed and no crop screen started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aPictureThatCannotBeCompressedIsReported() throws Exception {
        SupplierAuthActivity activity = open();
        ImageView idCard = activity.findViewById(R.id.img_id_card);
        // A text file with a .jpg name cannot be decoded, so compression fails on the content
        // itself.
        File broken = new File(activity.getCacheDir(), "broken.jpg");
        try (FileWriter out = new FileWriter(broken)) {
            out.write("not a picture");
        }
        pickFailsToCompress(activity, idCard, broken);

        // no folder for the compressed copy
        File folder = new File(activity.getExternalCacheDir(), "luban_disk_cache");
        // delete() removes the folder only if it is empty; createNewFile then puts a plain file at
        // that path, so the compressed copy has nowhere to go even for a good picture.
        folder.delete();
        assertTrue(folder.createNewFile());
        pickFailsToCompress(activity, idCard, writeImage(new File(activity.getCacheDir(), "gallery.jpg"), 480, 640, Bitmap.CompressFormat.JPEG));
        // Neither failure tags the slot.
        assertNull(idCard.getTag());
    }

    /**
     * Waits until the handler has been asked to open the crop screen since the last entry heard.
     */
    private static Intent awaitCrop(List<Object> heard) throws Exception {
        // Each caller adds a marker string before the request, so an Intent heard in an earlier
        // step is not taken for this one; as with the other waits, 300 rounds of 10 ms bound it.
        for (int i = 0; i < 300 && !(heard.get(heard.size() - 1) instanceof Intent); i++) {
            Thread.sleep(10);
            settle();
        }
        return (Intent) heard.get(heard.size() - 1);
    }

    @Test
    public void aHandlerWithoutParamsOfItsOwnGetsThePickedPicture() throws Exception {
        // A plain Activity is enough because CropHelper is driven directly, not through the auth
        // screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> heard = new ArrayList<>();
        CropHandler handler = new CropHandler() {
            @Override public void onCropSuccess(Uri output, String fileName) { heard.add(output); }
            @Override public void onCropSaved(Uri output, String fileName) { heard.add(output); }
            @Override public void onCancel() { }
            @Override public void onError(String errorMsg) { heard.add(errorMsg); }
            @Override public void launchIntent(Intent intent, int requestCode) { heard.add(intent); }
            // Returning null leaves the helper to use the params given to createGalleryIntent.
            @Override public CropParams getParams() { return null; }
        };
        Intent picked = new Intent().setData(Uri.fromFile(
                writeImage(new File(activity.getCacheDir(), "gallery.jpg"), 480, 640, Bitmap.CompressFormat.JPEG)));

        // the fixed request codes; the picker lets go of its references while the copy is compressed
        CropParams params = new CropParams(activity);
        params.aspectX = 3;
        // createGalleryIntent records params for the result that follows; the intent it builds is
        // not inspected.
        CropHelper.createGalleryIntent(activity, params, null);
        heard.add("picked");
        CropHelper.handleActivityResult(handler, 127, Activity.RESULT_OK, picked);
        // References are cleared right after the result, while compression still runs, yet aspectX
        // 3 still reaches the crop intent, so the params were taken before the clear.
        CropHelper.clearReferences();
        assertEquals(3, awaitCrop(heard).getIntExtra("aspectX", 0));

        // request codes of the caller's own
        CropHelper.createGalleryIntent(activity, new CropParams(activity), null);
        // Overriding the static codes changes which code handleActivityResult treats as a gallery
        // result; 3 is handled below as 127 was above.
        CropHelper.requestCodeCamera = 1;
        CropHelper.requestCodeCrop = 2;
        CropHelper.requestCodeGallery = 3;
        heard.add("picked");
        CropHelper.handleActivityResult(handler, 3, Activity.RESULT_OK, picked);
        assertTrue(new File(awaitCrop(heard).getStringExtra("image-path")).length() > 0);

        // without cropping, the copy of the pick is the result
        params = new CropParams(activity);
        // With cropping off no crop intent is launched: the handler gets params.outputUri, and
        // that file already holds the copy when checked right after the call, without waiting.
        params.cropEnabled = false;
        CropHelper.createGalleryIntent(activity, params, null);
        CropHelper.handleActivityResult(handler, 127, Activity.RESULT_OK, picked);
        assertEquals(params.outputUri, heard.get(heard.size() - 1));
        assertTrue(CropHelper.isNonEmptyFile(params.outputUri));
    }
}
