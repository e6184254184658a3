/*
 * Writes a Bitmap to disk as a JPEG and returns the path written. The caller gives either a full
 * file path or a directory, and for a directory a timestamp file name is made; in both cases the
 * target directory is created first through FileHelper.
 */
package com.solnorix.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.solnorix.utils.io.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapSaver {

    /**
     * 保存bitmap到文件系统中
     *
     * @param context required for {@link FileHelper#getInstance(Context)}
     * @param path    文件路径
     * @param generateName false代表该path包含文件名，true代表不包含文件名，需要自己生成
     * @param bitmap  需要存储的Bitmap对象
     * @return 文件的实际路径
     */
    public static String saveBitmap(Context context, String path, boolean generateName, Bitmap bitmap)
            throws FileNotFoundException, IOException {
        File saveFile;
        if (generateName) {
            File file = new File(path);
            Date date = new Date();
            // The name has one-second precision, so two saves into one directory within the same
            // second get the same name, and the later save replaces the earlier file.
            String photoName = new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".jpg";
            if (!file.exists()) {
                FileHelper.getInstance(context).mkdirs(file);
            }
            saveFile = new File(file, photoName);
        } else {
            saveFile = new File(path);
            if (!saveFile.getParentFile().exists()) {
                FileHelper.getInstance(context).mkdirs(saveFile.getParentFile());
            }
        }
        FileOutputStream out = new FileOutputStream(saveFile);
        // Quality is fixed at 90, and JPEG is written even when the given path ends in another
        // extension.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        IoUtils.closeQuietly(out);
        return saveFile.getPath();
    }
}
