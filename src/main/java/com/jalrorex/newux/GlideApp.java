package com.jalrorex.newux;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point of the app's Glide API: the request managers that Glide hands out are GlideRequests,
 * made by the app's module (com.bumptech.glide.GeneratedAppGlideModuleImpl).
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
