/*
 * Pairs a numeric id with a title as a plain data holder.
 */
package com.jalrorex.s;

public class SItem {
	public int mId;
	public String mTitle;
	public SItem(int id, String tt){
		mId = id;
		mTitle = tt;
	}
}
