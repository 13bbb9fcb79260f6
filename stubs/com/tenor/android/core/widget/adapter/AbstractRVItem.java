/*
 * Stand-in for the Tenor GIF SDK's AbstractRVItem: one item of a RecyclerView list, with its view
 * type, its id and its position within the batch it came in.
 */
package com.tenor.android.core.widget.adapter;

public abstract class AbstractRVItem {

    private final int mType;
    private final String mId;
    private int mRelativePosition;

    public AbstractRVItem(int type, String id) {
        mType = type;
        mId = id;
    }

    /** The view type the adapter shows this item with. */
    public int getType() {
        return mType;
    }

    public String getId() {
        return mId;
    }

    public int getRelativePosition() {
        return mRelativePosition;
    }

    public AbstractRVItem setRelativePosition(int relativePosition) {
        mRelativePosition = relativePosition;
        return this;
    }
}
