/*
 * Runs one image compression off the main thread and reports progress to a listener on the main
 * thread. Builder collects the target file and listener, and launch builds a fresh launcher and
 * calls compressAsync. A worker thread posts message 1 for start and writes the compressed image
 * into a new cache file. It then posts 0 with the result file, or 2 with the IOException.
 * handleMessage, running on the main looper, maps those codes to onStart, onSuccess and onError.
 */
package com.solnorix.imagecompress;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import java.io.File;
import java.io.IOException;

/**
 * Entry of compression
 */

public class ImageCompressionLauncher implements Handler.Callback {
    private File inputFile;
    private CompressionListener listener;
    private Handler handler;

    private ImageCompressionLauncher (Builder builder) {
        this.inputFile = builder.targetFile;
        this.listener = builder.listener;
        // The handler is bound to the main looper, so every listener call arrives on the main
        // thread, whatever thread sent the message.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Returns a new {@link Builder}.
     * Launch compression process using {@link Builder#launch()}
     *
     * @param context Any context
     */
    public static Builder with (Context context) {
        return new Builder(context);
    }

    private File createCacheFile (Context context) {
        File outFile = null;
        if (getCacheDir(context) != null) {
            // The name is the current millis followed by a random 0 to 999, e.g. 1234 ms and
            // Math.random 0.4567 give 1234456.jpg. getCacheDir runs twice, and the second call
            // finds the directory already present.
            outFile = new File(getCacheDir(context)+"/"+System.currentTimeMillis()+((int) (Math.random()*1000))
                    +".jpg");
        } else {
            outFile = null;
        }

        return outFile;
    }

    @Nullable
    private File getCacheDir (Context context) {
        return getOrCreateDir(context, "luban_disk_cache");
    }

    @Nullable
    private File getOrCreateDir (Context context, String subFolder) {
        File dir = null;
        File external = context.getExternalCacheDir();
        if (external != null) {
            dir = new File(external, subFolder);
            // mkdirs returns false when the directory already exists, so the path is dropped only
            // if it is still missing or is not a directory.
            if (!dir.mkdirs() && (!dir.exists() || !dir.isDirectory())) {
                dir = null;
            }
        } else {
            // This fallback returns the path without checking that it was created; a write failure
            // then shows up as an IOException in compress.
            dir = new File(Environment.getExternalStorageDirectory()+File.separator+"WlqqImageCache");
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return dir;
    }

    @UiThread
    private void compressAsync (final Context context) {
        if (inputFile == null) {
            if (listener != null) {
                // A null input is reported at once on the calling thread, and onStart is never
                // sent.
                listener.onError(new NullPointerException("image mFile cannot be null"));
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run () {
                try {
                    // Start is queued before any result on the same handler, so onStart comes
                    // before onSuccess or onError.
                    ImageCompressionLauncher.this.handler.sendMessage(
                            ImageCompressionLauncher.this.handler.obtainMessage(1));
                    File outFile = createCacheFile(context);
                    if (outFile != null) {
                        ImageCompressor compressor = new ImageCompressor(inputFile, outFile);
                        File result = compressor.compress();
                        ImageCompressionLauncher.this.handler.sendMessage(
                                ImageCompressionLauncher.this.handler.obtainMessage(0, result));
                    } else {
                        throw new IOException("cannot create the cache folder");
                    }
                } catch (IOException ioException) {
                    ImageCompressionLauncher.this.handler.sendMessage(
                            ImageCompressionLauncher.this.handler.obtainMessage(2, ioException));
                }
            }
        }).start();
    }

    @Override
    public boolean handleMessage (Message message) {
        if (this.listener != null) {
            switch (message.what) {
                case 0:
                    listener.onSuccess((File) message.obj);
                    break;
                case 1:
                    listener.onStart();
                    break;
                case 2:
                    listener.onError((Throwable) message.obj);
                    break;
            }
        }
        return false;
    }

    /**
     * A builder class for {@link ImageCompressionLauncher}.
     */
    public static class Builder {
        private File targetFile;
        private CompressionListener listener;
        private Context context;

        Builder (Context context) {
            this.context = context;
        }

        private ImageCompressionLauncher createLauncher () {
            return new ImageCompressionLauncher(this);
        }

        /**
         * add the {@link ImageCompressionLauncher#inputFile} for compression
         *
         * @param targetFile the image
         */
        public Builder setTargetFile (File targetFile) {
            this.targetFile = targetFile;
            return this;
        }

        /**
         * set listener to listen compression process
         */
        public Builder setListener (CompressionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * start compress
         */
        public void launch () {
            // Each launch builds a new launcher, so calling it twice runs two independent
            // compressions.
            this.createLauncher().compressAsync(context);
        }
    }
}
