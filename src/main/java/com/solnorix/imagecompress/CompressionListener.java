package com.solnorix.imagecompress;

import java.io.File;

/**
 * When sent by ImageCompressionLauncher, all callbacks arrive on the main thread, except onError
 * for a null input, which runs on the caller's thread.
 */
public interface CompressionListener {
    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     */
    void onSuccess(File file);

    /**
     * Fired when a compression fails to complete, override to handle in your own code
     */
    void onError(Throwable e);
}
