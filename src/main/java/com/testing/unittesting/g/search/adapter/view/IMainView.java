package com.testing.unittesting.g.search.adapter.view;

import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.view.IBaseView;

import java.util.List;

/**
 * The main presenter reports an empty or missing tag list as a failure. Success therefore always
 * brings at least one tag.
 */
public interface IMainView extends IBaseView {

    /**
     * on Receive Reactions Succeeded
     * It means API returned success and data is valid
     * @param reactions {@link List<Tag>}
     */
    void onReceiveReactionsSucceeded(List<Tag> reactions);

    /**
     * on Receive Reactions Failed
     * It means API did not succeed
     * @param error {@link BaseError}
     */
    void onReceiveReactionsFailed(BaseError error);
}
