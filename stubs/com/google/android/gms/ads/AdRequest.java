/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder. The app only builds empty requests,
 * so a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
