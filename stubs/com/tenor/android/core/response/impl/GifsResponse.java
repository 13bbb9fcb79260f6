/*
 * Stand-in for the Tenor GIF SDK's GifsResponse: one page of search results and the position of
 * the next page.
 */
package com.tenor.android.core.response.impl;

import com.tenor.android.core.model.impl.Result;

import java.util.List;

public class GifsResponse {

    private final List<Result> mResults;
    private final String mNext;

    public GifsResponse(List<Result> results, String next) {
        mResults = results;
        mNext = next;
    }

    public List<Result> getResults() {
        return mResults;
    }

    /**
     * The pos to ask for the next page with; "0" when there are no further results (a search
     * with pos "0" answers an empty page).
     */
    public String getNext() {
        return mNext;
    }
}
