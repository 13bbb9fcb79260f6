package com.jalrorex.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One of the stacked copies of the sticker text in layout temp (ids stciker_view_1 and
 * stciker_view_2). TempAdapter, TempAdapterMain and CustomText set its text, size, colour,
 * typeface and shadow like any TextView; it adds no behaviour of its own.
 */
public class StickerView extends MyAdapter {

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context) {
        super(context);
    }
}
