/*
 * Runs a GIF search through ApiClient and reports the outcome to the attached IGifSearchView.
 * search builds and enqueues the call, then returns it so the caller can cancel it. The callback
 * reaches the view through a weak reference and reports success, an empty body or a failure. It
 * passes the isAppend flag back unchanged, so the view can tell a next page from a new search.
 */
package com.testing.unittesting.g.search.presenter.impl;

import android.text.TextUtils;

import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.presenter.impl.BasePresenter;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.GifsResponse;
import com.testing.unittesting.g.search.adapter.view.IGifSearchView;
import com.testing.unittesting.g.search.presenter.IGifSearchPresenter;

import retrofit2.Call;

public class GifSearchPresenter
        extends BasePresenter<IGifSearchView> implements IGifSearchPresenter {

    public GifSearchPresenter(IGifSearchView view) {
        super(view);
    }

    @Override
    public Call<GifsResponse> search(String searchTerm,
                                     int limit,
                                     String searchFilter,
                                     final boolean isAppend) {
        // A null or empty term becomes an empty string, so the request always carries a query
        // value.
        String term = TextUtils.isEmpty(searchTerm) ? "" : searchTerm;
        Call<GifsResponse> call = ApiClient.getInstance(getView().getContext())
                .search(ApiClient.getServiceIds(getView().getContext()), term, limit, searchFilter);
        System.out.println("url GifsResponse is "+call.request().url());
        call.enqueue(new BaseWeakRefCallback<GifsResponse>(getWeakRef())
        {
            @Override
            public void success(IGifSearchView view , GifsResponse body)
            {
                // A successful response without a body is reported as a failure with a blank
                // BaseError.
                if (body == null) {
                    view.onReceiveSearchResultsFailed(new BaseError(), isAppend);
                } else {
                    view.onReceiveSearchResultsSucceed(body, isAppend);

                }
            }
            @Override
            public void failure(IGifSearchView view, BaseError baseError) { view.onReceiveSearchResultsFailed(baseError, isAppend);
            }

        });
        return call;
    }


}
