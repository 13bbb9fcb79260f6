package com.jalrorex.sapp;

/**
 * One sticker of a pack as the provider lists it: the file name to ask for under
 * stickers_asset/&lt;identifier&gt;/ and the number of bytes the provider serves for it.
 */
public class Sticker {
    public final String imageFileName;
    long size;

    Sticker(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public long getSize() {
        return size;
    }
}
