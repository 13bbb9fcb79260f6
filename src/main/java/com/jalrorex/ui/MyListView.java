package com.jalrorex.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One of the stacked copies of the sticker text in layout temp (ids custom_holder_1 and
 * custom_holder_2). Despite its name it is a text view: TempAdapter, TempAdapterMain and
 * CustomText set its text, size, colour, typeface and shadow like any TextView.
 */
public class MyListView extends MyAdapter {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }
}
