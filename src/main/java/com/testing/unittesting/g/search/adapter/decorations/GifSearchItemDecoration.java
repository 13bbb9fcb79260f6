package com.testing.unittesting.g.search.adapter.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the GIF grid: every item gets half the spacing on each side, so two neighbouring
 * items are a whole spacing apart and the grid's edges keep half of it.
 */
public class GifSearchItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHalfSpacing;

    /**
     * @param spacingPx the gap between two items, in pixels
     */
    public GifSearchItemDecoration(int spacingPx) {
        mHalfSpacing = spacingPx / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mHalfSpacing, mHalfSpacing, mHalfSpacing, mHalfSpacing);
    }
}
