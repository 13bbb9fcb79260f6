/*
 * Stand-in for Google Mobile Ads' AdListener: the callbacks of an ad load. The stand-in AdLoader
 * calls onAdFailedToLoad with "no fill", as no ad is ever served.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
