// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging, served by no registry
// here): subscribeToTopic records the topic, logs it (tag "FirebaseMessaging") and completes its Task
// on the main thread. No messages ever arrive.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.stub.StubFiles;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(final String topic) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        StubFiles.post(new Runnable() {
            @Override
            public void run() {
                if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
                    source.setException(new IllegalArgumentException("Invalid topic name: " + topic));
                    return;
                }
                synchronized (topics) {
                    topics.add(topic);
                }
                Log.i(TAG, "subscribeToTopic " + topic);
                source.setResult(null);
            }
        });
        return source.getTask();
    }
}
