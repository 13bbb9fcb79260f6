/*
 * ViewModel that loads font query strings from a string-array resource when it is constructed.
 * download() sends one downloadable-font request per query to the Google Play services font
 * provider. Each Typeface that is retrieved is added to TextUtils.sFontChache. Font work runs on
 * one background handler thread, which is started lazily and has its looper quit when the
 * ViewModel is cleared.
 */
package com.testing.unittesting.v;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.lifecycle.AndroidViewModel;

import com.jalrorex.text.TextUtils;
import com.zalbeza.main.R;
import com.testing.unittesting.a.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;

public class TestV extends AndroidViewModel {
    private ArrayList<String> mFontQueries = new ArrayList<>();
    private Handler mHandler = null;

    public TestV(Application application) {
        super(application);
        // Queries are fixed at construction, so later resource changes are not picked up by this
        // instance.
        mFontQueries.addAll(Arrays.asList(getApplication().getResources().getStringArray(R.array.test_cases)));
    }

    public void download() {
        // Every call re-requests all queries, so repeated calls send the requests again.
        for (int i = 0; i < mFontQueries.size(); i++) {
            requestDownload(mFontQueries.get(i));
        }
    }

    private void requestDownload(String query) {
        QueryBuilder builder = new QueryBuilder(query);
        final String fontRequestString = builder.build();
        // Provider authority, provider package, query, and the certificate array used to verify
        // the provider.
        FontRequest request = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                fontRequestString,
                R.array.com_google_android_gms_fonts_certs);
        FontsContractCompat.FontRequestCallback callback =
                new FontsContractCompat.FontRequestCallback() {
                    @Override
                    public void onTypefaceRetrieved(Typeface typeface) {
                        TextUtils.sFontChache.add(typeface); // Store in cache.
                    }

                    @Override
                    public void onTypefaceRequestFailed(int reason) {
                    }
                };
        FontsContractCompat.requestFont(getApplication(), request, callback, getHandlerThreadHandler());
    }

    private Handler getHandlerThreadHandler() {
        // Created on first use and then reused for every request from this ViewModel.
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        return mHandler;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mHandler != null) {
            // Quitting the looper ends the thread; the null reset means a later call would start a
            // new one.
            mHandler.getLooper().quit();
            mHandler = null;
        }
    }
}
