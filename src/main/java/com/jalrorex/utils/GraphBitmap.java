/*
 * Groups a frame container, its image view and a list of placed graph items, so they can be passed
 * around as one value.
 */
package com.jalrorex.utils;

import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class GraphBitmap {

    public FrameLayout container;
    public ImageView imageView;
    public ArrayList<GraphItem> xmlData;

    public GraphBitmap(FrameLayout container, ImageView imageView, ArrayList<GraphItem> xmlData) {
        this.container = container;
        this.imageView = imageView;
        this.xmlData = xmlData;
    }

}
