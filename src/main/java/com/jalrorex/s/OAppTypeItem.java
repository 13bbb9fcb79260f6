/*
 * Serializable description of a sticker category: the constructor stores a count, category id and
 * key and derives the sticker folder and icon URLs from the base URL. String constants named ID_
 * and int constants named NUM_ are declared here, but the constructor takes its count and id as
 * arguments rather than from them. setNativeSMS swaps in a list of integers and an icon resource.
 */
package com.jalrorex.s;

import java.io.Serializable;
import java.util.ArrayList;

public class OAppTypeItem implements Serializable {
	public String mCategoryId;

	/**
	 * These are compile-time string constants, which Java inlines into code referring to them, so
	 * changing a value requires rebuilding those callers; an id obtained from elsewhere, such as
	 * deserialization, must be compared with equals rather than ==.
	 */
	public static final String ID_CAKE = "cake";
	public static final String ID_SHOCKED = "sh";
	public static final String ID_MEME = "m";
	public static final String ID_GIFT = "gift";
	public static final String ID_GIRL = "girl";
	public static final String ID_LOVE = "lo";
	public static final String ID_TEMP = "temp";
	
	public static final String ID_OTHERS = "o";
	public static final String ID_LAUGHING = "l";
	public static final String ID_HAPPY = "h";
	public static final String ID_GREAT = "g";
	public static final String ID_SAD = "sd";
	public static final String ID_ANGRY = "a";
	
	public static final String ID_EID = "eid";
	public static final String ID_BDAY = "bday";
	public static final String ID_ISLAM = "islam";
	public static final String ID_KARWA = "kar";
	public static final String ID_DGA = "dga";
	public static final String ID_DGS = "dgs";
	public static final String ID_DGH = "dgh";
	public static final String ID_HMASK0 = "hmask0";
	public static final String ID_HALL1 = "hall1";
	public static final String ID_LOVE_PROP = "pro";
	public static final String ID_LOVE_KISS = "ki";
	public static final String ID_LOVE_COUPLE = "loc";
	public static final String ID_LOVE_HEART = "ht";
	public static final String ID_LOVE_CHOC = "ch";
	public static final String ID_LOVE_FLOWER = "f";
	public static final String ID_LOVE_HUG = "hu";
	public static final String ID_LOVE_TEDDY = "TestV";
	public static final String ID_LOVE_ART1 = "lo1";
	public static final String ID_LOVE_ART2 = "lo2";
	public static final String ID_DIWALI = "di";
	public static final String ID_HMASK1 = "hmask1";
	public static final String ID_HMASK2 = "hmask2";
	public static final String ID_FESTIVAL_N1 = "n1";
	public static final String ID_FESTIVAL_N2 = "n2";
	public static final String ID_HALL0 = "hall0";
	public static final String ID_CHRISTMAS_1 = "m1";
	public static final String ID_DIWALI_1 = "di1";
	public static final String ID_FESTIVAL_N3 = "n3";
	public static final String ID_FESTIVAL_N4 = "hny";

	public static final String ID_T_DES = "des";
	public static final String ID_T_ROSE = "rse";
	public static final String ID_T_PRO = "prop";
	public static final String ID_T_HUG = "hu";
	public static final String ID_T_HRT = "hrt";
	
	public static final String ID_CHRISTMAS_2 = "m2";
	public static final String ID_CHRISTMAS_3 = "m3";
	
	public static final String ID_CHRISTMAS_4 = "m4";
	
	public static final String ID_DESI_GENERAL = "desi_general";
	public static final String ID_DESI_BIRTHDAY = "desi_birthday";
	public static final String ID_DESI_LOVE = "desi_love";
	public static final String ID_DESI_FUNNY = "desi_funny";
	public static final String ID_DESI_ANGRY = "desi_angry";
	public static final String ID_DESI_SAD = "desi_sad";
	
	public static final String ID_GALLERY = "gallery";
	
	public static final String ID_NATIVE_EMOJI = "native_emoji";
	
	public static final String ID_MEME_IMAGE = "meme_image";
	
	public static final String ID_DEMOJI = "demoji";
	
	public static final String ID_WEB = "web";
	

	/**
	 * Kept as given; StickerURL and iconURL are derived from it only once in the constructor, so
	 * reassigning it later does not update them.
	 */
	public String categoryBaseURL;	
	public String StickerURL;
	public String iconURL;
	
	/**
	 * Starts empty and is filled only from outside this class; as an ArrayList of Strings it
	 * serializes along with the item.
	 */
	public ArrayList<String> mSMS = new ArrayList<String>();
	/**
	 * Starts empty and is replaced wholesale by setNativeSMS.
	 */
	public ArrayList<Integer> eSMS = new ArrayList<Integer>();
	/**
	 * Stays 0 until setNativeSMS assigns an icon resource.
	 */
	public int iconRes;
	public int sCount;
	public String mKey;
	
	/**
	 * As static final primitives these are inlined at compile time into code that uses them, so
	 * changing one requires rebuilding that code.
	 */
	public static final int NUM_ANGRY = 29;
	public static final int NUM_BDAY = 22;
	public static final int NUM_EID = 24;
	public static final int NUM_GREAT = 24;
	public static final int NUM_HAPPY = 37;
	public static final int NUM_LAUGHING = 16;
	public static final int NUM_OTHERS = 18;
	public static final int NUM_SAD = 32;
	public static final int NUM_ISLAM = 10;
	public static final int NUM_KARWA = 16;
	public static final int NUM_SHOCKED = 14;
	public static final int NUM_CAKE = 14;
	public static final int NUM_DGA = 22;
	public static final int NUM_DGS = 17;
	public static final int NUM_DGH = 19;
	public static final int NUM_HMASK0 = 19;
	public static final int NUM_HALL1 = 24;
	public static final int NUM_MEME = 66;
	public static final int NUM_GIFT = 18;
	public static final int NUM_LOVE = 25;
	public static final int NUM_LOVE_PROP = 37;
	public static final int NUM_TEMP = 24;
	public static final int NUM_LOVE_KISS = 15;
	public static final int NUM_LOVE_COUPLE = 13;
	public static final int NUM_LOVE_HEART = 33;
	public static final int NUM_LOVE_CHOC = 11;
	public static final int NUM_LOVE_FLOWER = 26;
	public static final int NUM_LOVE_HUG = 11;
	public static final int NUM_DIWALI = 30;
	public static final int NUM_LOVE_TEDDY = 22;
	public static final int NUM_LOVE_ART1 = 22;
	public static final int NUM_LOVE_ART2 = 20;
	public static final int NUM_HMASK1 = 23;
	public static final int NUM_FESTIVAL_N1 = 33;
	public static final int NUM_HMASK2 = 11;
	public static final int NUM_FESTIVAL_N2 = 35;
	public static final int NUM_HALL0 = 26;
	public static final int NUM_CHRISTMAS_1 = 8;
	public static final int NUM_DIWALI_1 = 32;
	public static final int NUM_FESTIVAL_N3 = 22;
	public static final int NUM_FESTIVAL_N4 = 25;

	public static final int NUM_T_DES = 19;
	public static final int NUM_T_ROSE = 9;
	public static final int NUM_T_PRO = 11;
	public static final int NUM_T_HUG = 6;
	public static final int NUM_T_HRT = 8;
	
	public static final int NUM_DEMOJI = 16;
	
	public static final int NUM_CHRISTMAS_2 = 19;
	
	public static final int NUM_CHRISTMAS_3 = 19;
	
	public static final int NUM_CHRISTMAS_4 = 6;
	
	/**
	 * Neither decor field is set by the constructor; they stay null and 0 until assigned directly.
	 */
	public String categoryDecorStickerURL;
	public int decorStickerCount;
	
	public OAppTypeItem(int count, String categoryId, String baseUrl, String key) {
		// The count is stored as given, with no range check; zero or negative values pass through
		// unchanged.
		sCount = count;
		mCategoryId = categoryId;
		categoryBaseURL = baseUrl;
		// URLs are joined by plain concatenation, so baseUrl should end with a separator: "base/"
		// gives "base/sticker/" and icon "base/sticker/1.png", while a null baseUrl yields
		// "nullsticker/".
		StickerURL = categoryBaseURL + "sticker/" ;
		iconURL = StickerURL  +  "1.png";
		mKey = key;
	}
	
	public void setNativeSMS(ArrayList<Integer> list, int icon) {
		// Stores the caller's list object itself, not a copy, so later changes the caller makes
		// appear here; a null list is stored as null.
		eSMS = list;
		iconRes = icon;
	}
	
	
}
