/*
 * A named category holding its app items; the list starts empty, and setApps swaps in the caller's
 * list rather than copying it.
 */
package com.jalrorex.s;

import java.io.Serializable;
import java.util.ArrayList;

public class OCategoryListItem implements Serializable {
    public static final String CATEGORY_GALLERY = "Photo_Gallery";
    public ArrayList<OAppItem> mApps;
    public String mName;


    public OCategoryListItem(String name) {
        mApps = new ArrayList<>();
        mName = name;

    }

    public void setApps(ArrayList<OAppItem> newItems) {
        mApps = newItems;
    }

}
