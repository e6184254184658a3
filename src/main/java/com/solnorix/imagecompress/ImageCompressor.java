/*
 * Compresses one image file into a JPEG. The constructor reads only the image bounds, plus EXIF
 * data when the path looks like a JPEG. compress derives an inSampleSize from those bounds,
 * decodes at that reduced size and rotates by the EXIF orientation. It then encodes at quality 50
 * into memory and writes the bytes to the output file.
 */
package com.solnorix.imagecompress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compressor for single file compression
 */
class ImageCompressor {

    private File inputFile;
    private File outputFile;
    private int width;
    private int height;
    private ExifInterface exif;

    ImageCompressor (File input, File output) throws IOException {
        if (isJpegFile(input)) {
            exif = new ExifInterface(input.getAbsolutePath());
        }
        outputFile = output;
        inputFile = input;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        ops.inJustDecodeBounds = true;
        ops.inSampleSize = 1;
        BitmapFactory.decodeFile(input.getAbsolutePath(), ops);
        width = ops.outWidth;
        height = ops.outHeight;
    }

    private boolean isJpegFile (File input) {
        // The test is a case-sensitive substring match on the whole path, e.g. /a/IMG.JPG fails
        // while /jpg/x.png passes.
        return input.getAbsolutePath().contains("jpeg") || input.getAbsolutePath().contains("jpg");
    }

    private int calculateSampleSize () {
        // Odd sizes are rounded up to even, e.g. 3001 becomes 3002. Width and height are then
        // swapped into short side and long side, overwriting the fields.
        width = width%2 == 1 ? width+1 : width;
        height = height%2 == 1 ? height+1 : height;

        // width becomes the short side, height the long side
        int shortSide = Math.min(width, height);
        height = Math.max(width, height);
        width = shortSide;

        double scale = ((double) width/height);

        int sample = 1;
        // E.g. 3000x4000: scale 0.75 and long side 4000 give sample 2. A long side of 12800 gives
        // 12800/1280 = 10, and anything under 1664 keeps 1.
        if (scale <= 1 && scale > 0.5625) {
            if (height >= 1664) {
                sample = 1;
                if (height >= 1664 && height < 4990) sample = 2;
                else if (height >= 4990 && height < 10240) sample = 4;
                else if (height/1280 == 0) sample = 1;
                else sample = height/1280;
            }
        } else if ((scale <= 0.5625) && (scale > 0.5)) {
            // E.g. 1080x1920: scale 0.5625 and 1920/1280 = 1.
            sample = height/1280 == 0 ? 1 : height/1280;
        } else {
            // E.g. 1000x4000: scale 0.25, so 4000/5120 = 0.78, rounded up to 1.
            sample = (int) Math.ceil(height/((1280/scale)));
        }

        return sample;
    }

    private Bitmap rotateBitmap (Bitmap bitmap) {
        if (exif != null) {
            Matrix matrix = new Matrix();

            int rotation = 0;
            int rotationInfo = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotationInfo) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
            // Orientations other than the three rotations, mirrored ones included, leave the angle
            // at 0, yet a new bitmap is still created.
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    File compress () throws IOException {
        BitmapFactory.Options baseOptions = new BitmapFactory.Options();
        baseOptions.inSampleSize = calculateSampleSize();
        Bitmap bitmap = BitmapFactory.decodeFile(inputFile.getAbsolutePath(), baseOptions);
        if (bitmap == null) {
            throw new IOException("cannot decode " + inputFile);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        bitmap = rotateBitmap(bitmap);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, buffer);
        bitmap.recycle();

        FileOutputStream fos = new FileOutputStream(outputFile);
        try {
            fos.write(buffer.toByteArray());
            fos.flush();
        } finally {
            // Closing in finally releases the file even when the write fails.
            fos.close();
        }
        buffer.close();
        return outputFile;
    }
}
