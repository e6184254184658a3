/*
 * Deletes files and whole folder trees depth first, and stops with an IOException at the first
 * entry that stays on disk.
 */
package com.solnorix.utils.io.thirdparty;

import java.io.File;
import java.io.IOException;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * Deletes one file; true when it is gone.
     */
    public static boolean deleteFile(File file) {
        // A file that was already missing counts as deleted, so an absent path returns true.
        return file.delete() || !file.exists();
    }

    /**
     * Deletes a folder with everything in it, or a single file.
     */
    public static void deleteDirectory(File dir) throws IOException {
        // listFiles gives null for a plain file, which then goes straight to deletion.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        if (!deleteFile(dir)) {
            throw new IOException("Unable to delete " + dir);
        }
    }
}
