/*
 * Stand-in for the Tenor GIF SDK's Tag: a search term offered to the user. In the stand-in a tag
 * is a word taken from the names of the local GIF files, and its id is that word.
 */
package com.tenor.android.core.model.impl;

public class Tag {

    private final String mId;

    public Tag(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
