/*
 * Stand-in for the Tenor GIF SDK's IApiClient: the GIF search client's requests, as the app's
 * presenters call them.
 */
package com.tenor.android.core.network;

import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.response.impl.TagsResponse;

import java.util.Map;

import retrofit2.Call;

public interface IApiClient {

    /**
     * @param serviceIds from ApiClient.getServiceIds
     * @param query      search words
     * @param limit      most results on the page
     * @param pos        "" for the first page, else the next of the previous page
     */
    Call<GifsResponse> search(Map<String, String> serviceIds, String query, int limit, String pos);

    /**
     * @param serviceIds from ApiClient.getServiceIds
     * @param tags       the wanted tags joined with ","; "" for all
     * @param utcOffset  the device's offset from UTC
     */
    Call<TagsResponse> getTags(Map<String, String> serviceIds, String tags, String utcOffset);
}
