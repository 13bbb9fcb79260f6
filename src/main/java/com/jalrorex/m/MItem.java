/*
 * Plain pairing of a numeric id with a title, both public and mutable.
 */
package com.jalrorex.m;

public class MItem {
	public int mId;
	public String mTitle;
	
	public MItem(int id, String title) {
		mId = id;
		mTitle = title;
	}
}
