/*
 * Serializable category tile record holding a title, a package id, an external flag and a banner
 * path.
 */
package com.jalrorex.s;

import java.io.Serializable;

public class CategoryListItem implements Serializable {
    public Boolean isExternal = false;
    public String mTitle;
    public String imagePath, mPackage;

    public CategoryListItem(String path, String title, String packageId, Boolean b) {
        mTitle = title;
        // Plain concatenation, so the path needs a trailing separator: "cats/love/" gives
        // "cats/love/ic_banner.webp".
        imagePath = path + "ic_banner.webp";
        mPackage = packageId;
        isExternal = b;

    }
}
