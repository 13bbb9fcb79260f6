package com.jalrorex.utils;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Reports the end of a GIF load started through FirebaseUtil.
 */
public interface IGifLoadListener {

    void onGIFLoaded(String uri);

    void onGIFLoaded(GifDrawable gifDrawable);

    void onGIFLoaded(GifDrawable gifDrawable, String packageName);
}
