/*
 * Holds one page: a page id, an int and its list of SubTabItem entries. It is Serializable, and
 * its SubTabItem list serializes as well.
 */
package com.jalrorex.s;

import java.io.Serializable;
import java.util.ArrayList;

public class TabItem implements Serializable {

    public int resId;
    public String mPageId;

    public ArrayList<SubTabItem> mSMS = new ArrayList<>();

    public static final String PAGE_ID_LOVE = "love";
    public static final String PAGE_ID_FESTIVAL = "Christmas & New Year";
    public static final String PAGE_ID_EMOJI = "emoji";
    public static final String PAGE_ID_MEME = "meme";
    public static final String PAGE_ID_GENERAL = "general";
    public static final String PAGE_ID_BIRTHDAY = "birthday";

    /**
     * Stores the given list and values as they are; the constructor stores numImages in resId.
     */
    public TabItem(ArrayList<SubTabItem> cat, int numImages, String pageId){
        mSMS = cat;
        resId  = numImages;
        mPageId = pageId;
    }


}
