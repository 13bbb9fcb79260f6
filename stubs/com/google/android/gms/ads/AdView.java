/*
 * Stand-in for Google Mobile Ads' banner view AdView. It is a plain view that shows no ad: it
 * draws nothing, takes no room unless the layout gives it an exact size, and loadAd gets no fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private static final String TAG = "AdView";

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No ad is served, so the banner stays empty. The app registers no listener on its banners,
     * so there is nobody to tell.
     */
    public void loadAd(AdRequest adRequest) {
        Log.d(TAG, "banner request: no fill");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An empty banner is 0 x 0 unless the layout fixes its size.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
