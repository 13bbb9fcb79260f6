/*
 * Fetches a set of named tags through ApiClient and hands them to the attached IMainView as
 * reactions. getTags joins the requested names, adds the device's UTC offset, enqueues the call
 * and returns it for cancellation. The weak-reference callback then calls exactly one of the
 * view's success or failure methods.
 */
package com.testing.unittesting.g.search.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.presenter.impl.BasePresenter;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.TagsResponse;
import com.tenor.android.core.util.AbstractListUtils;
import com.tenor.android.core.util.AbstractLocaleUtils;
import com.testing.unittesting.g.search.adapter.view.IMainView;
import com.testing.unittesting.g.search.presenter.IMainPresenter;

import java.util.List;

import retrofit2.Call;

public class MainPresenter extends BasePresenter<IMainView> implements IMainPresenter {

    public MainPresenter(IMainView view) {
        super(view);
    }

    @Override
    public Call<TagsResponse> getTags(Context context, List<String> tagList) {
        // Names are comma-joined, so [happy, sad] becomes "happy,sad"; a null or empty list sends
        // an empty string.
        final String tags = AbstractListUtils.isEmpty(tagList) ? "" : TextUtils.join(",", tagList);
        Call<TagsResponse> call = ApiClient.getInstance(getView().getContext())
                .getTags(ApiClient.getServiceIds(getView().getContext()), tags, AbstractLocaleUtils.getUtcOffset(context));
        call.enqueue(new BaseWeakRefCallback<TagsResponse>(getWeakRef())
        {
            @Override
            public void success(IMainView view,TagsResponse body)
            {
                // Success needs a body with at least one tag; a null body or an empty tag list
                // both become a failure with a blank BaseError.
                if(null != body
                        && !AbstractListUtils.isEmpty(body.getTags()))
                {
                    view.onReceiveReactionsSucceeded(body.getTags());
                }
                else
                {
                    view.onReceiveReactionsFailed(new BaseError());
                }
            }
            @Override
            public void failure(IMainView view,BaseError baseError)
            {
                view.onReceiveReactionsFailed(baseError);
            }

        });
        return call;
    }


}
