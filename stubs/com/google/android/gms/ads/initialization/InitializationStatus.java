/*
 * Stand-in for Google Mobile Ads' InitializationStatus: the status MobileAds.initialize hands to
 * its listener. The app only receives it, so it carries nothing.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
