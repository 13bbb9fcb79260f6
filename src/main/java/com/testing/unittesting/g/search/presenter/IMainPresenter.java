package com.testing.unittesting.g.search.presenter;

import android.content.Context;

import com.tenor.android.core.presenter.IBasePresenter;
import com.tenor.android.core.response.impl.TagsResponse;
import com.testing.unittesting.g.search.adapter.view.IMainView;

import java.util.List;

import retrofit2.Call;

/**
 * The tag names are sent as one comma-joined string. The returned call is already enqueued and is
 * kept only to cancel it.
 */
public interface IMainPresenter extends IBasePresenter<IMainView> {

    /**
     * Get a list of predefined tags and return to the view supplied
     *
     * @return The {@link Call} object, which can be canceled
     */
    Call<TagsResponse> getTags(Context context, List<String> tagList);
}
