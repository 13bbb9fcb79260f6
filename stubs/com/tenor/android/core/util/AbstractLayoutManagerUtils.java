/*
 * Stand-in for the Tenor GIF SDK's AbstractLayoutManagerUtils: questions asked of any kind of
 * RecyclerView layout manager.
 */
package com.tenor.android.core.util;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class AbstractLayoutManagerUtils {

    /**
     * Adapter position of the last visible item (for a staggered grid the largest over its
     * spans), or RecyclerView.NO_POSITION when there is none.
     */
    public static int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager)
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) layoutManager)
                    .findLastVisibleItemPositions(null))
                last = Math.max(last, position);
            return last;
        }
        return RecyclerView.NO_POSITION;
    }

    /** Number of columns (spans) of a grid; 1 for any other layout. */
    public static int getSpanCount(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager)
            return ((GridLayoutManager) layoutManager).getSpanCount();
        if (layoutManager instanceof StaggeredGridLayoutManager)
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        return 1;
    }
}
