/*
 * Lazily created, synchronized singleton that wraps folder creation.
 */
package com.solnorix.utils;

import android.content.Context;

import java.io.File;

public final class FileHelper {

    private static FileHelper instance;

    private FileHelper() {
    }

    public static synchronized FileHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FileHelper();
        }
        return instance;
    }

    /**
     * Creates the folder and any missing parents; true when it was created.
     */
    public boolean mkdirs(File dir) {
        // File.mkdirs also returns false when the folder already exists, so false alone does not
        // mean the folder is missing.
        return dir.mkdirs();
    }
}
