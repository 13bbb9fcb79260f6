package com.jalrorex.s;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager of the app catalogue (AppCategoryActivity): swiping between pages can be switched
 * off, so the category grid on page 0 is left only through a tap on an app. Pages can still be
 * changed with setCurrentItem. Swiping starts switched off, as the pager opens on page 0.
 */
public class CatViewPager extends ViewPager {

    private boolean mPagingEnabled = false;

    public CatViewPager(Context context) {
        super(context);
    }

    public CatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }
}
