package com.solnorix.ucrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes test images and screenshots.
 */
public final class TestImages {

    private TestImages() {
    }

    /**
     * Writes a width x height image in four coloured quarters.
     */
    public static File write(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float left = i % 2 * width / 2f;
            float top = i / 2 * height / 2f;
            canvas.drawRect(left, top, left + width / 2f, top + height / 2f, paint);
        }
        save(bitmap, file, format);
        return file;
    }

    /**
     * Decodes a file; BitmapFactory.decodeFile fails under Robolectric on Java 17.
     */
    public static Bitmap read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Draws the activity's window as the user sees it into target/screenshots/name.
     */
    public static void screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        save(bitmap, new File(dir, name), Bitmap.CompressFormat.PNG);
    }

    private static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, 100, out);
        } finally {
            out.close();
        }
    }
}
