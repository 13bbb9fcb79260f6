/*
 * Encodes bitmaps to WebP, either through Bitmap.compress into a stream or through a native method
 * that returns bytes.
 */
package com.vm;

import android.graphics.Bitmap;

import java.io.OutputStream;

public class WebP {

	public static void encodeBmp(Bitmap bitmap, int quality, OutputStream fos) {
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, fos);
    }
	
    public static native byte[] encode(Bitmap bitmap, int quality);
}
