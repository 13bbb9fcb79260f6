/*
 * Wraps a Tag as a recycler adapter item, passing the tag's id and the view type to AbstractRVItem
 * and handing the tag back unchanged.
 */
package com.testing.unittesting.g.search.adapter.rvitem;

import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.widget.adapter.AbstractRVItem;

/**
 * Represents a {@link Tag} item in the adapter
 */
public class TagRVItem extends AbstractRVItem {

    private final Tag mTag;

    public TagRVItem(int viewType, Tag tag) {
        super(viewType, tag.getId());
        mTag = tag;
    }

    public Tag getTag() {
        return mTag;
    }
}
