// Stand-in for Google Analytics for Firebase's FirebaseAnalytics (firebase-analytics, served by no
// registry here): each event goes to Logcat (tag "FirebaseAnalytics") with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Logs "name {key=value, ...}"; params may be null.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("logEvent ").append(name).append(" {");
        if (params != null) {
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) {
                    line.append(", ");
                }
                line.append(keys.get(i)).append('=').append(params.get(keys.get(i)));
            }
        }
        Log.i(TAG, line.append('}').toString());
    }
}
