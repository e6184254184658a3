/*
 * Converts text to one-line Base64 of its UTF-8 bytes and back, so decode reverses encode.
 */
package com.solnorix.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The stored device id's file format: the id's UTF-8 bytes in Base64 on one line.
 */
public final class StringCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private StringCodec() {
    }

    public static String encode(String text) {
        // NO_WRAP leaves out line breaks so the output fits on one line; null text throws, since
        // getBytes is called on it.
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Returns null for null; throws IllegalArgumentException for text that is not Base64.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        // Decoding with the same NO_WRAP flag and charset restores the original string.
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
    }
}
