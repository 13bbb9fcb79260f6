/*
 * Sets up the process-wide libraries when the app starts: the Fresco image pipeline with a
 * size-capped disk cache, Firebase, and the Tenor API client. It also keeps the application
 * instance in a static field so that getContext can supply a Context anywhere.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.firebase.FirebaseApp;
import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.network.ApiService;
import com.tenor.android.core.network.IApiClient;

public class BaseApplication extends MultiDexApplication {

    private static BaseApplication instance;
    private static final String REAL_KEY = "YOUR_TENOR_API_KEY";
    private static final String DEMO_KEY = "YOUR_TENOR_DEMO_KEY";

    static final String TAG = "BaseApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first, so getContext returns this instance during the library setup below; before
        // onCreate runs it returns null.
        instance = this;

        // Caps the disk cache at 40 MB normally, 20 MB when disk space is low, and 10 MB when it
        // is very low.
        final DiskCacheConfig diskCacheConfig = DiskCacheConfig
                .newBuilder(this)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSize(40 * ByteConstants.MB)
                .build();

        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
                .newBuilder(this)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
        // Fresco must be initialized before any Drawee view is inflated, so this happens in
        // Application.onCreate.
        Fresco.initialize(this, imagePipelineConfig);


        Log.i(TAG, "application onCreate");

        FirebaseApp.initializeApp(this);

        ApiService.IBuilder iBuilder
                = new ApiService.Builder<>(this, IApiClient.class);
        iBuilder.apiKey(REAL_KEY);
        // Registers the client built with REAL_KEY, so Tenor requests carry that key.
        ApiClient.init(this, iBuilder);
    }

    public static Context getContext() {
        return instance;
    }
}
