/*
 * Robolectric tests of the app's utility classes; each test drives several of them through public
 * calls and checks the results callers rely on. Covered are phone, name and identity-card checks,
 * the device id kept in a .framework file on external storage, camera counts from ShadowCamera,
 * bitmap saving and a SharedPreferences wrapper. Also covered are a listener notifier, posting to
 * the main thread, dp conversion, StampedText parcelling and a list adapter. The device-id and
 * display tests change process-wide state: a file and the display metrics override.
 */
package com.solnorix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.solnorix.admin.commons.adapter.BaseListAdapter;
import com.solnorix.admin.commons.parcel.StampedText;
import com.solnorix.testing.PluginTest;
import com.solnorix.utils.io.SharedPrefs;
import com.solnorix.utils.validation.ChineseValidator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class UtilsTest extends PluginTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void validatorChecksMobileNameAndIdCard() {
        // The same eleven digits with a leading 2 instead of 1 are rejected.
        assertTrue(ChineseValidator.isMobilePhone("13912345678"));
        assertFalse(ChineseValidator.isMobilePhone("23912345678"));
        // A name with a middle dot between its parts passes; a single character and Latin letters
        // fail.
        assertTrue(ChineseValidator.isValidName("阿依古丽·买买提"));
        assertFalse(ChineseValidator.isValidName("张"));
        assertFalse(ChineseValidator.isValidName("Zhang Wei"));
        // Accepted forms include a lowercase x as check digit and the 15-digit form.
        for (String valid : new String[]{"320102198503121234", "11010519491231002x", "110105491231002"}) {
            assertTrue(valid, ChineseValidator.isValidIdCard(valid));
        }
        // wrong check digit, unknown area, 30 February, 17 digits, a letter among the digits
        for (String invalid : new String[]{"320102198503121235", "990102198503121239", "320102198502301233",
                "32010219850312123", "", "11010519491231A02X"}) {
            assertFalse(invalid, ChineseValidator.isValidIdCard(invalid));
        }
    }

    @Test
    public void deviceIdIsStableAndAStoredOneWins() throws Exception {
        String id = DeviceIdManager.getDeviceId();
        // 36 characters, the length of a UUID written with hyphens.
        assertEquals(36, id.length());
        assertEquals(id, DeviceIdManager.getDeviceId());
        String stored = "0f8fad5b-d9cb-469f-a165-70867728950e";
        File framework = new File(Environment.getExternalStorageDirectory(), ".framework");
        try (FileWriter out = new FileWriter(framework)) {
            out.write(StringCodec.encode(stored + "v1"));
        }
        // The id written to the file replaces the one returned twice above, so getDeviceId does
        // not just keep its first answer. The file holds the id plus v1, encoded.
        assertEquals(stored, DeviceIdManager.getDeviceId());

        // with no stored id anywhere, a new one is kept for the next start
        assertTrue(framework.delete());
        // With the file gone, a new id is made and written back in the same encoded form, id plus
        // v1.
        String created = DeviceIdManager.getOrCreateUuid();
        try (BufferedReader in = new BufferedReader(new FileReader(framework))) {
            assertEquals(created + "v1", StringCodec.decode(in.readLine()));
        }
    }

    @Test
    public void camerasBitmapsAndPrefs() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a single back-facing camera with id 0, so the helper sees one camera and no
        // front one.
        ShadowCamera.addCameraInfo(0, back);
        CameraHelper cameras = new CameraHelper(context);
        assertEquals(1, cameras.getCameraCount());
        assertTrue(cameras.hasBackCamera());
        assertFalse(cameras.hasFrontCamera());

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File dir = new File(context.getCacheDir(), "photos");
        File generated = new File(BitmapSaver.saveBitmap(context, dir.getPath(), true, bitmap));
        assertEquals(dir, generated.getParentFile());
        // With true, saveBitmap picks the name itself, 14 digits and .jpg, inside the given
        // folder. It creates that folder, since the test never does.
        assertTrue(generated.getName(), generated.getName().matches("\\d{14}\\.jpg") && generated.length() > 0);
        String named = new File(dir, "crop/a.jpg").getPath();
        // With false, the given path is used as is, and the missing crop subfolder is created for
        // it.
        assertEquals(named, BitmapSaver.saveBitmap(context, named, false, bitmap));
        assertTrue(new File(named).length() > 0);

        SharedPrefs.PrefsWrapper prefs = SharedPrefs.open(context, "auth").putString("mobile", "13912345678");
        // Values put through the wrapper can't be read back until apply().
        assertNull(prefs.getString("mobile", null));
        prefs.apply();
        assertEquals("13912345678", context.getSharedPreferences("auth", 0).getString("mobile", null));
        assertNull(SharedPrefs.open(context).getString("mobile", null));
    }

    @Test
    public void notifierMainThreadAndDisplay() throws Exception {
        List<Object> heard = new ArrayList<>();
        ChangeNotifier<String> notifier = new ChangeNotifier<>();
        ChangeNotifier.ChangeListener<String> listener = heard::add;
        notifier.addListener(listener);
        // Adding the same listener twice still delivers a change once. A null listener is accepted
        // without error, and after removeAllListener nothing is delivered.
        notifier.addListener(listener);
        notifier.notifyChange("a");
        notifier.removeAllListener();
        notifier.addListener(null);
        notifier.notifyChange("b");
        assertEquals(List.of("a"), heard);

        MainThread.post(() -> heard.add(Thread.currentThread()));
        Thread worker = new Thread(() -> MainThread.post(() -> heard.add(Thread.currentThread())));
        worker.start();
        worker.join();
        // Neither runnable has run yet: post queued the one from the test thread too, instead of
        // running it at once.
        assertEquals(1, heard.size());
        settle();
        Thread main = Looper.getMainLooper().getThread();
        // Both ran on the main looper's thread, in posting order.
        assertEquals(List.of("a", main, main), heard);

        DisplayMetrics metrics = new DisplayMetrics();
        metrics.density = 1.5f;
        metrics.widthPixels = 1080;
        DisplayUtils.setMetrics(metrics);
        // 3 dp at density 1.5 is 4.5 pixels, rounded up to 5.
        assertEquals(5, DisplayUtils.dpToPx(context, 3));
        assertEquals(273, DisplayUtils.getItemWidthWithPadding(context));
        DisplayUtils.setMetrics(null);
    }

    private static BaseListAdapter<String> adapter(Activity activity, int layoutId, List<String> items) {
        return new BaseListAdapter<String>(activity, layoutId, items) {
            @Override
            public View bindView(int position, View view, ViewHolder holder) {
                holder.<TextView>findView(android.R.id.text1).setText((String) getItem(position));
                return view;
            }
        };
    }

    @Test
    public void stampedTextAndListAdapter() {
        StampedText text = new StampedText(1500, "已选");
        text.checked = true;
        Parcel parcel = Parcel.obtain();
        text.writeToParcel(parcel, 0);
        parcel.writeString("next");
        parcel.setDataPosition(0);
        StampedText copy = StampedText.CREATOR.createFromParcel(parcel);
        // The string written after the object reads back as next. So createFromParcel reads
        // exactly what writeToParcel wrote, checked flag included.
        assertEquals("已选 1500 true next",
                copy.label + " " + copy.timestamp + " " + copy.checked + " " + parcel.readString());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A mutable copy, because the adapter's failure path below empties the list it was given.
        List<String> items = new ArrayList<>(List.of("南京", "杭州"));
        BaseListAdapter<String> adapter = adapter(activity, android.R.layout.simple_list_item_1, items);
        View row = adapter.getView(0, null, null);
        assertEquals("南京", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // Passing the row back as convertView returns it unchanged, so rows are reused.
        assertSame(row, adapter.getView(1, row, null));
        // A position past the end gives null instead of throwing.
        assertNull(adapter.getItem(2));
        // With layout id 0, getView doesn't throw to the caller. Instead the shared item list ends
        // up empty and the activity is finishing.
        adapter(activity, 0, items).getView(0, null, null);
        assertTrue(items.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
