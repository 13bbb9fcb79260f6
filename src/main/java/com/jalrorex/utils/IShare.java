package com.jalrorex.utils;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Receives the share-target clicks of a ShareView (or HorListAdapter row): the still image or the
 * GIF of the current sticker is to be shared to the given package.
 */
public interface IShare {

    void shareSticker(String packageName);

    void shareSticker(GifDrawable gifDrawable, String packageName);
}
