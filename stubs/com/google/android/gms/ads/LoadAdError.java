/*
 * Stand-in for Google Mobile Ads' LoadAdError: the error the stand-in loaders report. They only
 * ever report "no fill".
 */
package com.google.android.gms.ads;

public class LoadAdError {

    /** The code of a request that was answered but got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
