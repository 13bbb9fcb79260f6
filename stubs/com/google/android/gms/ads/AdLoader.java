/*
 * Stand-in for Google Mobile Ads' AdLoader (native ads) and its Builder. No ad is ever served:
 * loadAds answers each request with one "no fill" to the registered AdListener, on the main
 * looper, and the native-ad listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final AdListener mAdListener;
    private boolean mLoading;

    private AdLoader(AdListener adListener) {
        mAdListener = adListener;
    }

    /** True from loadAds until its answer has been delivered. */
    public boolean isLoading() {
        return mLoading;
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        mLoading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                if (mAdListener != null)
                    mAdListener.onAdFailedToLoad(
                            new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public static class Builder {

        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
        }

        /** Kept by nobody: no native ad is ever loaded. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mAdListener);
        }
    }
}
