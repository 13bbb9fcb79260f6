package com.android.common.view;

import android.widget.ImageView;

/**
 * Implemented by a pager adapter whose tabs in a SlidingTabLayout carry an icon.
 */
public interface ISlidingTab {

    /**
     * @return a drawable resource for the tab's icon, or 0 when setIconDrawable supplies it.
     */
    int getIconDrawableId(int position);

    /**
     * Puts the icon of the tab at position into its image view.
     */
    void setIconDrawable(int position, ImageView view);
}
