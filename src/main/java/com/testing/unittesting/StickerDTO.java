/*
 * Holds one search result: its full image URL, its thumbnail URL and a bitmap.
 */
package com.testing.unittesting;

import android.graphics.Bitmap;

public class StickerDTO {

	public String imageUrl;
	public String tblImageUrl;
	public Bitmap mBitmap;

}
