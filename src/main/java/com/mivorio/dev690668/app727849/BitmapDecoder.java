/*
 * Turns an input stream into a bitmap through BitmapFactory with default options, at the image's
 * full size.
 */
package com.mivorio.dev690668.app727849;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /** The decoded bitmap, or null when the stream holds no image. */
    static Bitmap decode(InputStream is) {
        // The stream is left open; the caller owns and closes it.
        return BitmapFactory.decodeStream(is);
    }
}
