/*
 * Stand-in for Google Mobile Ads' InterstitialAd. No ad is served: load() answers "no fill" on the
 * main looper, so no instance ever reaches the app and its no-ad paths run.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private FullScreenContentCallback mFullScreenContentCallback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(
                        new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    /** There is no ad content: showing ends at once, as if the ad had been closed. */
    public void show(Activity activity) {
        if (mFullScreenContentCallback != null)
            mFullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
