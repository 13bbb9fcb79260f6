/*
 * Stand-in for Google Mobile Ads' OnInitializationCompleteListener, called by the stand-in
 * MobileAds.initialize.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
