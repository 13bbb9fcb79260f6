/*
 * Registers a Glide loader so that a request whose model is a Firebase StorageReference yields an
 * InputStream. For each request, the factory's loader pairs a cache key made from the reference
 * with a StorageFetcher. On Glide's thread, the fetcher first waits for Storage to resolve the
 * download URL, then opens that URL and hands the stream to Glide, which later calls cleanup to
 * close it.
 */
package com.jalrorex.newux;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The app's Glide module: catalogue images are loaded straight from their Storage references.
 */
public class ZalbeZaGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Appended after Glide's built-in loaders; it is the path for StorageReference models.
        registry.append(StorageReference.class, InputStream.class, new StorageLoaderFactory(context));
    }

    private static class StorageLoaderFactory implements ModelLoaderFactory<StorageReference, InputStream> {
        private final Context context;

        StorageLoaderFactory(Context context) {
            // The factory is kept for as long as the registry, so it holds the application context
            // rather than the caller's.
            this.context = context.getApplicationContext();
        }

        @NonNull
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new ModelLoader<StorageReference, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width,
                                                           int height, @NonNull Options options) {
                    // The reference is the cache key, so loads of the same reference share cache
                    // entries unless the request adds a signature.
                    return new LoadData<>(new ObjectKey(reference), new StorageFetcher(context, reference));
                }

                @Override
                public boolean handles(@NonNull StorageReference reference) {
                    // Every StorageReference is accepted; whether it can be fetched only shows up
                    // in loadData.
                    return true;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }

    /** Runs on Glide's loader thread: asks Storage for the file's address and opens it. */
    private static class StorageFetcher implements DataFetcher<InputStream> {
        private final Context context;
        private final StorageReference reference;
        private InputStream stream;

        StorageFetcher(Context context, StorageReference reference) {
            this.context = context;
            this.reference = reference;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                // Blocks until the download-URL task finishes; if the task fails, it throws and
                // ends in onLoadFailed below.
                Uri uri = Tasks.await(reference.getDownloadUrl());
                stream = new URL(uri.toString()).openStream();
                callback.onDataReady(stream);
            } catch (Exception e) {
                // Any failure, either resolving the URL or opening the connection, is reported to
                // Glide instead of being thrown.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // The stream is null when loading failed before it was opened.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came over the network, which Glide's disk-cache
            // strategy takes into account.
            return DataSource.REMOTE;
        }
    }
}
