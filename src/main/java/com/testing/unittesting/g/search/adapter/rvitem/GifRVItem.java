package com.testing.unittesting.g.search.adapter.rvitem;

import com.tenor.android.core.model.IGif;
import com.tenor.android.core.widget.adapter.AbstractRVItem;

/**
 * Generic class that represents a piece of GIF
 *
 * @param <T> an instance of View Model generated from the SDK
 */
public class GifRVItem<T extends IGif> extends AbstractRVItem {

    /**
     * Kept so the adapter can bind the GIF; the item id is taken from this object when the item is
     * built.
     */
    private T mGif;

    /**
     * gif must not be null, because its id is read to build the base item.
     */
    public GifRVItem(int viewType, T gif) {
        super(viewType, gif.getId());
        mGif = gif;
    }

    public T get() {
        return mGif;
    }
}
