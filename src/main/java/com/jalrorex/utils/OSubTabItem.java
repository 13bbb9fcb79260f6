package com.jalrorex.utils;

import com.jalrorex.s.OAppTypeItem;

/**
 * One tab (sticker category) of an app page: either a remote category (count, base URL with
 * StickerURL/iconURL derived from it, signature key) or, through setNativeSMS, a list of emoji code
 * points with a bundled icon. It is the category descriptor OAppTypeItem with the tab type added
 * (5 for remote categories, 0 for the native emoji tabs). Serializable through OAppTypeItem, since
 * the app items holding it travel in Bundles.
 */
public class OSubTabItem extends OAppTypeItem {

    public int mType;

    public OSubTabItem(int count, int type, String categoryId, String baseUrl, String key) {
        super(count, categoryId, baseUrl, key);
        mType = type;
    }
}
