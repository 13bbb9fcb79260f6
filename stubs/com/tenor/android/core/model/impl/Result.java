/*
 * Stand-in for the Tenor GIF SDK's Result: one GIF found by a search. In the stand-in each result
 * is a GIF file of the local folder that the stand-in ApiClient searches.
 */
package com.tenor.android.core.model.impl;

import android.net.Uri;

import com.tenor.android.core.model.IGif;

public class Result implements IGif {

    private final String mId;
    private final Uri mUri;
    private final int mWidth;
    private final int mHeight;
    private final long mSize;

    /**
     * @param id     the GIF's id (its file name without ".gif")
     * @param uri    where the GIF can be loaded from
     * @param width  width in pixels, 0 when unknown
     * @param height height in pixels, 0 when unknown
     * @param size   length of the file in bytes
     */
    public Result(String id, Uri uri, int width, int height, long size) {
        mId = id;
        mUri = uri;
        mWidth = width;
        mHeight = height;
        mSize = size;
    }

    @Override
    public String getId() {
        return mId;
    }

    public Uri getUri() {
        return mUri;
    }

    /** The Uri as a string, loadable by Glide and by SActivity's "gif_from_tenor" mode. */
    public String getUrl() {
        return mUri.toString();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getSize() {
        return mSize;
    }
}
