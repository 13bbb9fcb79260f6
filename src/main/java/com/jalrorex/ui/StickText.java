package com.jalrorex.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One of the stacked copies of the sticker text in layout temp (ids list_view_1 and list_view_2,
 * the header and footer copies). TempAdapter, TempAdapterMain and CustomText set its text, size,
 * colour, typeface and shadow like any TextView.
 */
public class StickText extends MyAdapter {

    public StickText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickText(Context context) {
        super(context);
    }
}
