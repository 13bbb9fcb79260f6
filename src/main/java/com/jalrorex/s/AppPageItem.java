/*
 * Serializable description of one page: its sub-tab list, a resource id, a page id, the package
 * ids it belongs to, and whether it is external and visible. The string constants supply page
 * display names and package names. The constructor sets the page data. setPackageId then
 * overwrites the package, external, image and visibility fields together.
 */
package com.jalrorex.s;

import java.io.Serializable;
import java.util.ArrayList;

public class AppPageItem implements Serializable {
    public static final String APP_ID_BIRTHDAY = "Birthday & Anniversary";
    public static final String APP_ID_GENERAL = "General";
    public static final String APP_ID_MEME = "Memes";
    public static final String APP_ID_STICKOSMS = "Sticko SMS";
    public static final String APP_ID_LOVE = "Love";
    public static final String APP_ID_FESTIVAL_N = "Christmas & New Year";
    public static final String APP_ID_FESTIVAL_M = "Merry Christmas";
    public static final String APP_ID_EMOJI = "Emoji";
    public static final String APP_ID_DIWALI = "diwali";
    public static final String APP_ID_HALLOWEEN = "halloween";
    public static final String APP_ID_ZALBEZA_PRO = "ZalbeZa++ ( PRO )";

    public static final String PKG_ID_STICKO_GENERAL = "com.zalbeza.main";
    public static final String PKG_ID_STICKOSMS = "com.stickosms";
    public static final String PKG_ID_FESTIVAL = "com.festival.stickers";
    public static final String PKG_ID_STICKO_LOVE = "love.love.valentines.stickers";
    public ArrayList<SubTabItem> mTabs = new ArrayList<>();
    public int resId;
    public String mPageId;
    /**
     * Defaults to a one-element array holding the general package until setPackageId replaces it.
     */
    public String[] mPackageId = new String[]{PKG_ID_STICKO_GENERAL};
    public boolean isExternalApp = false;
    public boolean isVisible = true;
    public int appImageId;

    /**
     * The caller's tab list replaces the empty default list by reference.
     */
    public AppPageItem(ArrayList<SubTabItem> tabList, int id, String pageId) {
        mTabs = tabList;
        resId = id;
        mPageId = pageId;
    }

    /**
     * All four values are assigned at once, so a caller that only wants to change visibility must
     * still pass the other three.
     */
    public void setPackageId(String[] packageId, boolean isExternal, int imageId, boolean isVis) {
        mPackageId = packageId;
        isExternalApp = isExternal;
        appImageId = imageId;
        isVisible = isVis;
    }

}
