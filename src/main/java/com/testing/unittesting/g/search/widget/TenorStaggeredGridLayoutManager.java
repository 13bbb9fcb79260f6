/*
 * A StaggeredGridLayoutManager whose two constructors both turn off item prefetch, so the
 * RecyclerView does not create and bind upcoming items ahead of time between frames.
 */
package com.testing.unittesting.g.search.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class TenorStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public TenorStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setItemPrefetchEnabled(false);
    }

    public TenorStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        setItemPrefetchEnabled(false);
    }
}
