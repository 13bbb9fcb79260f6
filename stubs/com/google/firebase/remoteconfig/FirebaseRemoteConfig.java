// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config, served by no registry
// here). Defaults come from the app's XML resource (<defaultsMap><entry><key/><value/></entry>...),
// read with the default FirebaseApp's application context; fetch reads the flat JSON object
// <data>/remote_config.json of the local data folder (com.google.firebase.stub.StubFiles) and
// activate makes the fetched values current.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.stub.StubFiles;
import com.google.gson.JsonElement;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Kept, but the stand-in reads its file on every fetch: a local file costs nothing to re-read.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        synchronized (this) {
            this.settings = settings;
        }
        return completed(null, null);
    }

    /**
     * Reads the defaults at once (so they hold before any fetch completes) and completes the Task on
     * the main thread. Fails when no default FirebaseApp gives the app's context or the XML cannot be
     * read.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> values = new HashMap<>();
        try {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            XmlResourceParser parser = context.getResources().getXml(resourceId);
            try {
                String tag = null;
                String key = null;
                String value = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                    } else if (event == XmlPullParser.END_TAG) {
                        if ("entry".equals(parser.getName()) && key != null) {
                            values.put(key, value == null ? "" : value);
                            key = null;
                            value = null;
                        }
                        tag = null;
                    } else if (event == XmlPullParser.TEXT) {
                        if ("key".equals(tag)) {
                            key = parser.getText();
                        } else if ("value".equals(tag)) {
                            value = parser.getText();
                        }
                    }
                }
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "Remote Config defaults not read from resource " + resourceId, e);
            return completed(null, e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(values);
        }
        return completed(null, null);
    }

    /**
     * Reads remote_config.json (a flat JSON object of key to value) on the main thread; the values wait
     * for activate(). The Task fails when the file cannot be read.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        StubFiles.post(new Runnable() {
            @Override
            public void run() {
                File file = StubFiles.file("remote_config.json");
                try {
                    JsonElement json = StubFiles.readJson(file);
                    if (!json.isJsonObject()) {
                        throw new IOException(file + " is not a JSON object");
                    }
                    Map<String, String> values = new HashMap<>();
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (!e.getValue().isJsonNull()) {
                            values.put(e.getKey(), e.getValue().isJsonPrimitive()
                                    ? e.getValue().getAsString() : e.getValue().toString());
                        }
                    }
                    synchronized (FirebaseRemoteConfig.this) {
                        fetched = values;
                    }
                    source.setResult(null);
                } catch (IOException e) {
                    Log.w(TAG, "Remote Config fetch failed", e);
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    /**
     * The last fetched values become current at once; the Task says whether there were any to
     * activate.
     */
    public Task<Boolean> activate() {
        boolean activated;
        synchronized (this) {
            activated = fetched != null;
            if (activated) {
                active = fetched;
                fetched = null;
            }
        }
        return completed(activated, null);
    }

    /**
     * The active value, else the default, else "".
     */
    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    /**
     * True for "1", "true", "t", "yes", "y" and "on" (any case); false otherwise or when absent.
     */
    public boolean getBoolean(String key) {
        String value = value(key);
        return value != null && value.trim().toLowerCase().matches("1|true|t|yes|y|on");
    }

    private synchronized String value(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.get(key);
    }

    private static <T> Task<T> completed(final T result, final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        StubFiles.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    source.setException(error);
                } else {
                    source.setResult(result);
                }
            }
        });
        return source.getTask();
    }
}
