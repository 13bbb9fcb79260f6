/*
 * Stand-in for the Tenor GIF SDK's ApiService: the settings of the GIF client, gathered by a
 * builder and handed to ApiClient.init. The stand-in client answers from local files, so the
 * key is only kept (ApiClient.getServiceIds hands it on).
 */
package com.tenor.android.core.network;

import android.content.Context;

public class ApiService {

    private ApiService() {
    }

    public interface IBuilder<T> {

        IBuilder<T> apiKey(String apiKey);

        String getApiKey();
    }

    public static class Builder<T> implements IBuilder<T> {

        private final Context mContext;
        private final Class<T> mClientClass;
        private String mApiKey;

        public Builder(Context context, Class<T> clientClass) {
            mContext = context;
            mClientClass = clientClass;
        }

        @Override
        public IBuilder<T> apiKey(String apiKey) {
            mApiKey = apiKey;
            return this;
        }

        @Override
        public String getApiKey() {
            return mApiKey;
        }
    }
}
