/*
 * Keeps one tab view per adapter page inside the TabStrip child, so child index equals page
 * position. InternalPageChangeListener passes the pager's scroll position to TabStrip, which draws
 * the indicator, and to scrollToTab, which moves the strip. setCustomTabView and any change to the
 * adapter's pages only take effect at the next setViewPager call, which rebuilds every tab.
 */
package com.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalbeza.main.R;

/**
 * A horizontally scrolling strip with one tab per page of a ViewPager. Each tab shows the
 * adapter's page title and, when the adapter implements ISlidingTab, an icon in the tab's
 * R.id.tab_iconview. Tapping a tab selects its page; a line under the tabs follows the pager while
 * it scrolls and the strip scrolls to keep the selected tab in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The three dp sizes are converted to pixels through dpToPx, using the display density.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int TITLE_OFFSET_DP = 24;
    private static final int DEFAULT_TAB_PADDING_DP = 16;

    private final TabStrip mTabStrip;
    /**
     * Pixel gap kept to the left of the selected tab when scrolling, so the previous tab stays
     * partly visible.
     */
    private final int mTitleOffset;
    /**
     * 0 means the default TextView tabs from createDefaultTabView are used.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private ViewPager mViewPager;
    /**
     * A single instance, so setViewPager can remove it from the previous pager.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new InternalPageChangeListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTitleOffset = dpToPx(TITLE_OFFSET_DP);
        // The indicator takes the theme's colorAccent, or white when the theme does not define it.
        mTabStrip = new TabStrip(context, resolveIndicatorColor(context), dpToPx(INDICATOR_HEIGHT_DP));
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Tabs are inflated from layoutResId; textViewId is the TextView in it that gets the title.
     * Takes effect at the next setViewPager.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Builds the tabs from the pager's current adapter and follows the pager from now on. It may
     * be called again after the adapter's data changed, to rebuild the tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        // Without this, scrolling the old pager would still move this strip's indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        // Runs before the null check, so passing null clears all tabs.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        ISlidingTab iconProvider = adapter instanceof ISlidingTab ? (ISlidingTab) adapter : null;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView titleView = null;
            // The title view is resolved in this order: the view with textViewId inside the custom
            // layout, then the custom layout's root if it is a TextView, then no title at all.
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                titleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            }
            // inflate does not return null, so this branch runs only when no custom layout is set.
            if (tabView == null) {
                titleView = createDefaultTabView(getContext());
                tabView = titleView;
            }
            if (titleView == null && tabView instanceof TextView) {
                titleView = (TextView) tabView;
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            if (iconProvider != null) {
                // The default TextView tab has no child views, so icons only appear with a custom
                // layout that contains tab_iconview.
                View icon = tabView.findViewById(R.id.tab_iconview);
                if (icon instanceof ImageView) {
                    int iconId = iconProvider.getIconDrawableId(i);
                    // A resource id of 0 skips setImageResource; setIconDrawable is still called
                    // so the adapter can fill or replace the image.
                    if (iconId != 0) {
                        ((ImageView) icon).setImageResource(iconId);
                    }
                    iconProvider.setIconDrawable(i, (ImageView) icon);
                }
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Sets only the initial state; onPageSelected updates it afterwards.
            tabView.setSelected(i == mViewPager.getCurrentItem());
            mTabStrip.addView(tabView);
        }
        // Puts the indicator under the current tab before any scroll callback arrives.
        mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setAllCaps(true);
        int padding = dpToPx(DEFAULT_TAB_PADDING_DP);
        // Vertical padding is half the horizontal padding: 16dp on the sides, 8dp top and bottom.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Scrolls so the current tab is in view when the strip is shown again, for example
            // after the view is reattached.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls the strip so the tab at tabIndex, moved on by positionOffset pixels, sits
     * mTitleOffset from the left edge (the first tab stays at the edge).
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabCount = mTabStrip.getChildCount();
        // Guards against tabs that are out of step with the pager, such as an adapter whose page
        // count changed without a new setViewPager call.
        if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount) {
            return;
        }
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        // Example: at 3x density mTitleOffset is 72px, so a tab whose left edge is 300px gives
        // scrollTo(228). Tab 0 with no offset gives 0. HorizontalScrollView clamps the result to
        // the scrollable range.
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= mTitleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last reported scroll state, used to tell a drag or settle apart from an instant page
         * change.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = mTabStrip.getChildCount();
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }
            mTabStrip.onPageScrolled(position, positionOffset);
            View selectedTab = mTabStrip.getChildAt(position);
            // Example: an offset of 0.5 on a 200px-wide tab gives 100px, so the strip scrolls in
            // step with the pager.
            int extraOffset = (int) (positionOffset * selectedTab.getWidth());
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is dragging or settling, onPageScrolled already moves the indicator
            // and the strip. Only a selection made while idle needs the jump done here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                // Selected without a drag (setCurrentItem without smooth scroll): jump there.
                mTabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0);
            }
            // Marks only the new page's tab as selected, so tab state drawables follow the
            // selection.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
        }
    }

    private int dpToPx(int dp) {
        // applyDimension returns a float and the cast truncates it: 3dp at density 2.625 is 7.875,
        // which becomes 7px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private static int resolveIndicatorColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.WHITE);
        // The TypedArray must be recycled once the colour has been read.
        a.recycle();
        return color;
    }

    /**
     * The row of tabs; draws the selection line under the selected tab, sliding it towards the next
     * tab as the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        /**
         * The tab the indicator starts from, together with the fraction from 0 to 1 of the way it
         * has moved toward the next tab.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context, int indicatorColor, int indicatorHeight) {
            super(context);
            // A LinearLayout skips onDraw by default, and the indicator would never be drawn
            // without this call.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            mIndicatorHeight = indicatorHeight;
            mIndicatorPaint.setColor(indicatorColor);
        }

        void onPageScrolled(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int childCount = getChildCount();
            if (childCount == 0 || mSelectedPosition < 0 || mSelectedPosition >= childCount) {
                return;
            }
            View selectedTab = getChildAt(mSelectedPosition);
            float left = selectedTab.getLeft();
            float right = selectedTab.getRight();
            // Example: with an offset of 0.25, a current left edge of 0 and a next left edge of
            // 200, the indicator's left edge is 50. The last tab has no next tab, so its bounds
            // are used as they are.
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                View nextTab = getChildAt(mSelectedPosition + 1);
                left = mSelectionOffset * nextTab.getLeft() + (1f - mSelectionOffset) * left;
                right = mSelectionOffset * nextTab.getRight() + (1f - mSelectionOffset) * right;
            }
            int height = getHeight();
            // Fills the bottom mIndicatorHeight pixels of the strip between the two interpolated
            // edges.
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
        }
    }
}
