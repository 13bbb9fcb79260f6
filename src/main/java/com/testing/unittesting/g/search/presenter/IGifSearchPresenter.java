package com.testing.unittesting.g.search.presenter;

import com.tenor.android.core.presenter.IBasePresenter;
import com.tenor.android.core.response.impl.GifsResponse;
import com.testing.unittesting.g.search.adapter.view.IGifSearchView;

import retrofit2.Call;

/**
 * In GifSearchPresenter the call is already enqueued when it is returned, so callers keep it only
 * to cancel it. The outcome reaches the view with the same isAppend flag.
 */
public interface IGifSearchPresenter extends IBasePresenter<IGifSearchView> {

    /**
     * Search API Call
     *
     * @param searchTerm       query
     * @param limit            number of items to return
     * @param searchFilter     search filter
     * @param isAppend {@code true} - Pagination
     *                 {@code false} - New Search
     * @return The {@link Call} object, which can be canceled
     */
    Call<GifsResponse> search(String searchTerm,
                              int limit,
                              String searchFilter,
                              boolean isAppend);

}
