/*
 * Serializable description of a sticker pack: the constructor derives banner and icon paths from
 * the base URL, and setPackageId records the owning package and whether it is external.
 */
package com.jalrorex.s;

import com.jalrorex.utils.OSubTabItem;

import java.io.Serializable;
import java.util.ArrayList;

public class OAppItem implements Serializable {
	public String mPackage;

	public String mAppName;

	public String mImagePath;
	
	public String mStickerURL;

	public String iconURL;
	
	public static final String PACKAGE_SELF = "self";

	public static final int IMAGE_TYPE_STICKER = 0;

	public static final int IMAGE_TYPE_SAYERI_JOKE = 1;

	public static final int IMAGE_TYPE_CUSTOM_EMOJI = 2;

	
	public ArrayList<OSubTabItem> mTabs = new ArrayList<OSubTabItem>();

	public String mSignatureDate = "";
	
	public int mCount = 1;
	
	public int mImageType = IMAGE_TYPE_STICKER;

	public boolean mIsExternal = false;
	
	
	public int mCountHand;
	public int mCountHair;
	public int mCountEye;
	public int mCountLip;
	public int mCountGlass = 1;
	public int mCountLeg;
	public int mCountDress;
	public int mCountFace;
	
	public OAppItem(String sUrl, String appName, int count, int imageType) {
		mAppName = appName;
		// Paths are plain concatenations, so sUrl needs its trailing separator: "base/" gives
		// "base/ic_banner.png" and icon "base/1.png".
		mImagePath = sUrl +  "ic_banner.png";
		mStickerURL = sUrl;
		iconURL = mStickerURL +  "1.png";
		mCount = count;
		mImageType = imageType;
	}
	
	public void setPackageId(String packageId, String signatureDate) {
		mPackage = packageId;
		mSignatureDate = signatureDate;
		// Only the exact string "self" marks the item as not external; a null packageId throws
		// NullPointerException here.
		mIsExternal = !mPackage.equals(PACKAGE_SELF);
	}


}
