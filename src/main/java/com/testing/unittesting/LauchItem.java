/*
 * Pairs a launchable app's ResolveInfo with a use count stored in SharedPreferences under its
 * package name. The constructor loads the count and then applies handlePriority, and update adds
 * one and writes the count back.
 */
package com.testing.unittesting;

import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.jalrorex.utils.Utils;

public class LauchItem {

	public ResolveInfo resolveInfo;
	private String mPackageName;
	public long mCount = 0;
	SharedPreferences mPref;

	public LauchItem(ResolveInfo resolveInfo, SharedPreferences pref, String packageName) {
		super();
		this.mPackageName = packageName;
		this.mPref = pref;
		// A package with no stored key starts at 0.
		mCount = pref.getLong(mPackageName, 0);
		this.resolveInfo = resolveInfo;
		handlePriority();
	}

	public void update() {
		mCount = mCount + 1;
		SharedPreferences.Editor editor = mPref.edit();
		editor.putLong(mPackageName, mCount);
		editor.commit();
	}

	public void handlePriority() {
		// Only an unused package gets a boost: one for each Utils.shareAppArr entry its name
		// contains, so two matching entries give a count of 2.
		if (mCount == 0) {
			for (int i = 0; i < Utils.shareAppArr.length; i++) {
				if (mPackageName.contains(Utils.shareAppArr[i])) {
					mCount = mCount + 1;
					SharedPreferences.Editor editor = mPref.edit();
					editor.putLong(mPackageName, mCount);
					editor.commit();
				}
			}
		}

	}

	public String getPackageName() {
		return mPackageName;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

}
