/*
 * Converts bitmaps to WebP. encode is implemented in native code, while encodeBmp writes through
 * Bitmap.compress at the given quality.
 */
package com.testing.unittesting;

import android.graphics.Bitmap;

import java.io.OutputStream;

public class WebP {

	public static native byte[] encode(final Bitmap bitmap, final int quality);

	public static void encodeBmp(final Bitmap bitmap, final int quality,
			final OutputStream stream) {
		bitmap.compress(Bitmap.CompressFormat.WEBP, quality, stream);
	}
}
