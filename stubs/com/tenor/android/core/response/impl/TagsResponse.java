/*
 * Stand-in for the Tenor GIF SDK's TagsResponse: the answer to a tags request.
 */
package com.tenor.android.core.response.impl;

import com.tenor.android.core.model.impl.Tag;

import java.util.List;

public class TagsResponse {

    private final List<Tag> mTags;

    public TagsResponse(List<Tag> tags) {
        mTags = tags;
    }

    public List<Tag> getTags() {
        return mTags;
    }
}
