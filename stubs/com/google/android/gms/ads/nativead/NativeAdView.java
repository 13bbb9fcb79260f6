/*
 * Stand-in for Google Mobile Ads' NativeAdView: the frame that holds a native ad's views. It keeps
 * the asset views the app registers and the ad set on it.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Setters only store the views and the ad; unlike Google Mobile Ads, setNativeAd here registers
 * nothing with the ad for impressions or clicks.
 */
public class NativeAdView extends FrameLayout {

    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mIconView;
    private MediaView mMediaView;
    private NativeAd mNativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public View getBodyView() {
        return mBodyView;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getIconView() {
        return mIconView;
    }

    public void setIconView(View view) {
        mIconView = view;
    }

    public void setMediaView(MediaView mediaView) {
        mMediaView = mediaView;
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }
}
