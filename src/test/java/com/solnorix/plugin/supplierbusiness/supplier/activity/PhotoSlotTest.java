package com.solnorix.plugin.supplierbusiness.supplier.activity;

import static org.junit.Assert.assertEquals;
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
import android.widget.ImageView;

import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.picture.CropHelper;
import com.solnorix.plugin.supplierbusiness.supplier.bean.ConsignorInfo;
import com.solnorix.testing.PluginTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class PhotoSlotTest extends PluginTest {

    private SupplierAuthActivity open() {
        ConsignorInfo info = new ConsignorInfo();
        info.id = 5001;
        info.bindMobile = "13800000001";
        return Robolectric.buildActivity(SupplierAuthActivity.class, new Intent().putExtra("ConsignorInfo", info)).setup().get();
    }

    private static String[] crops(String slotFile) {
        return new File(CropHelper.currentDir).list((dir, name) -> name.matches("\\d+&" + slotFile));
    }

    @Test
    public void galleryPickIsCopiedCompressedCroppedAndShownInItsSlot() throws Exception {
        SupplierAuthActivity activity = open();
        ImageView idCard = (ImageView) activity.findViewById(R.id.img_id_card);
        idCard.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("从相册选择", chooser.getListView().getAdapter().getItem(0));
        assertEquals("拍照", chooser.getListView().getAdapter().getItem(1));
        chooser.dismiss();

        File picked = writeImage(new File(activity.getCacheDir(), "portrait.jpg"), 1280, 1700, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(picked.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Intent crop = pickPhoto(activity, idCard, Uri.fromFile(picked));
        BitmapFactory.Options compressed = new BitmapFactory.Options();
        compressed.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(crop.getStringExtra("image-path"), compressed);
        assertEquals(850, compressed.outWidth);
        assertEquals(640, compressed.outHeight);
        assertEquals("image/jpeg", compressed.outMimeType);
        assertEquals("not_default", idCard.getTag());
        assertNull(activity.findViewById(R.id.img_head).getTag());
        assertEquals(1, crops("identity.jpg").length);

        pickPhoto(activity, idCard, true);
        assertEquals(1, crops("identity.jpg").length);
    }

    @Test
    public void cameraShotFillsItsSlotAndEmptyResultsDoNot() throws Exception {
        SupplierAuthActivity activity = open();
        ImageView head = (ImageView) activity.findViewById(R.id.img_head);
        head.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(head.getTag());
        head.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("无法加载图片", lastToast());
        head.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNull(head.getTag());

        pickPhoto(activity, head, true);
        assertEquals("not_default", head.getTag());
        assertEquals(1, crops("figure.jpg").length);
    }
}
