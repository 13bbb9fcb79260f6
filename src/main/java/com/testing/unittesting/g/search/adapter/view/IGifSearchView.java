package com.testing.unittesting.g.search.adapter.view;

import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.view.IBaseView;

/**
 * The search presenter reports every result to this view. Each callback carries back the isAppend
 * flag given to the search call, so results can be added to the list or replace it.
 */
public interface IGifSearchView extends IBaseView {

    /**
     * On Receive Search API results failed
     * @param error {@link BaseError}
     * @param isAppend {@code true} - Pagination
     *                 {@code false} - New Search
     */
    void onReceiveSearchResultsFailed(BaseError error,
                                      boolean isAppend);

    /**
     * On Receive Search API response succeed
     * @param gifsResponse {@link GifsResponse}
     * @param isAppend {@code true} - Pagination
     *                 {@code false} - New Search
     */
    void onReceiveSearchResultsSucceed(GifsResponse gifsResponse,
                                       boolean isAppend);
}
