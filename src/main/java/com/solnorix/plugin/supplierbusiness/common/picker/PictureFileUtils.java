/*
 * Lists the entries of a folder by path.
 */
package com.solnorix.plugin.supplierbusiness.common.picker;

import java.io.File;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /**
     * The files in a folder; null when it is missing.
     */
    public static File[] listFiles(String dir) {
        // Also null for a plain file or a read error; entries come in no set order.
        return new File(dir).listFiles();
    }
}
