package com.jalrorex.utils;

import android.net.Uri;

/**
 * Reports the content Uri of a GIF that has been encoded and saved for sharing.
 */
public interface IGifShareListener {

    void onGIFShare(Uri uri);
}
