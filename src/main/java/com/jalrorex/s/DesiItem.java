/*
 * Plain holder pairing an image key with a display title.
 */
package com.jalrorex.s;

public class DesiItem {
	public String mImageUrl;
	public String mTitle;
	public int mId;
	
	public DesiItem(String imageUrl, String title) {
		mImageUrl = imageUrl;
		mTitle = title;
	}
}
