/*
 * Resolves a picture uri to a filesystem path and copies files byte for byte; both report failure
 * as null or false.
 */
package com.solnorix.picture;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solnorix.utils.io.IoUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local paths of picked pictures and copies of them.
 */
public final class PictureResources {

    private PictureResources() {
    }

    /**
     * The file path of a file uri, or of a media content uri; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        // A file uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the DATA column of the first row is read.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            // This also runs on the early return, so the cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies a file; false when there is no source or the copy fails.
     */
    public static boolean copyFile(String source, String target) {
        if (source == null || target == null) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            // Opening creates or truncates the target, so a failed copy can leave it partly
            // written.
            out = new FileOutputStream(target);
            // Copies in 8 KB chunks; for example, a 20000-byte file takes reads of 8192, 8192 and
            // 3616 bytes before read returns -1.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Close failures are swallowed, and either stream may still be null if opening failed.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
