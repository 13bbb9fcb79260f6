/*
 * Stand-in for the Tenor GIF SDK's ApiClient: keeps the settings given to init() and gives the
 * client. The stand-in client makes no network calls; it answers from a folder of GIF files,
 * <stub.data.dir>/tenor/ (system property stub.data.dir, default "stubs/data"), see
 * LocalApiClient.
 */
package com.tenor.android.core.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    private static ApiService.IBuilder<IApiClient> sBuilder;
    private static IApiClient sClient;

    private ApiClient() {
    }

    public static synchronized void init(Context context, ApiService.IBuilder<IApiClient> builder) {
        sBuilder = builder;
        sClient = null;
    }

    public static synchronized IApiClient getInstance(Context context) {
        if (sClient == null)
            sClient = new LocalApiClient();
        return sClient;
    }

    /** The ids that go with every request: the API key set in init(). */
    public static synchronized Map<String, String> getServiceIds(Context context) {
        Map<String, String> ids = new HashMap<>();
        if (sBuilder != null && sBuilder.getApiKey() != null)
            ids.put("key", sBuilder.getApiKey());
        return ids;
    }
}
