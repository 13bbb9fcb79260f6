package com.testing.unittesting.g.search.widget;

/**
 * Callback for fetching item view holder dimension
 */
public interface IFetchGifDimension {

    /**
     * Fetch item view holder info
     * @param url item url
     * @param width item width
     * @param height item height
     * @param position item position
     */
    void onReceiveViewHolderDimension(String url, int width, int height, int position);
}
