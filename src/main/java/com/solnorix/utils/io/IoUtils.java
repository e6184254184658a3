/*
 * Closes a resource so that an IOException cannot escape, which lets the call sit in a finally
 * block.
 */
package com.solnorix.utils.io;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes a stream, reader or writer, ignoring null and any failure.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; a RuntimeException thrown by close still
                // propagates.
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
