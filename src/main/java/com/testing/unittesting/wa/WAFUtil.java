/*
 * Finds WAppItem entries by case-insensitive name in a list that callers fill directly, and
 * answers two questions about them: whether a feature is shown and which platform URL it uses. The
 * public getURL goes through the private two-argument getURL and then getItemByName, and swaps a
 * blank result for the caller's default. getInstance keeps the Context from its first call.
 */
package com.testing.unittesting.wa;

import android.content.Context;

import com.lannolix.pojo.WAppItem;

import java.util.ArrayList;

/**
 * Singleton holding the WAppItem list that every lookup reads; callers fill appItems directly.
 */
public class WAFUtil {
    private static WAFUtil instance = null;
    public ArrayList<WAppItem> appItems = new ArrayList<>();
    private Context mContext;

    private WAFUtil(Context mContext) {
        this.mContext = mContext;
    }

    // osType 1000 selects the Android URL, 1001 the iOS URL
    private String getURL(String name, int osType) {

        WAppItem item = getItemByName(name);

        if (item == null) {
            return null;
        } else if (osType == 1000) {
            return item.android;

        } else if (osType == 1001) {
            return item.ios;
        }

        return null;
    }

    /**
     * A name with no matching item counts as displayed, so features default to visible.
     */
    public boolean isDisplay(String featureName) {
        WAppItem item = this.getItemByName(featureName);

        if (item == null) {
            return true;
        }

        return item.display;
    }


    public WAppItem getItemByName(String name) {

        if (appItems == null || appItems.size() == 0) {
            return null;
        }

        int ln = appItems.size();

        for (int i = 0; i < ln; i++) {
            WAppItem item = appItems.get(i);

            // A null entry ends the search with null, so items after it are not reached.
            if (item == null) {
                return null;
            }

            if (item.name.equalsIgnoreCase(name)) {
                return item;
            }
        }

        // not found
        return null;
    }


    public String getURL(String name, int os, String defaultVal) {
        String url = getURL(name, os);

        // Blank values such as "   " fall back to defaultVal, as do unknown names and os codes
        // other than 1000 and 1001.
        if (url == null || url.equals("") || url.trim().isEmpty()) {
            return defaultVal;
        }

        return url;
    }


    public static WAFUtil getInstance(Context mContext) {
        if (instance == null) {
            instance = new WAFUtil(mContext);
        }

        return instance;
    }



}
