// Stand-in for the Firebase Realtime Database's FirebaseDatabase (firebase-database, served by no
// registry here). The whole tree is the JSON file <data>/database.json of the local data folder
// (com.google.firebase.stub.StubFiles); value listeners hear the tree when they are added and again
// after every setValue that touches their path.
package com.google.firebase.database;

import android.text.TextUtils;

import com.google.firebase.stub.StubFiles;
import com.google.firebase.stub.StubMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final StubMapper mapper = new StubMapper();

    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * The data already lives on disk, so there is nothing more to persist.
     */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        return TextUtils.join("/", StubFiles.segments(path));
    }

    static File treeFile() {
        return StubFiles.file("database.json");
    }

    /**
     * The whole tree; an absent file is an empty database.
     */
    JsonElement readTree() throws IOException {
        File file = treeFile();
        if (!file.isFile()) {
            return new JsonObject();
        }
        return StubFiles.readJson(file);
    }

    void addListener(final String path, final ValueEventListener listener) {
        final Registration registration = new Registration(path, listener);
        synchronized (registrations) {
            registrations.add(registration);
        }
        StubFiles.post(new Runnable() {
            @Override
            public void run() {
                deliver(registration);
            }
        });
    }

    /**
     * Runs on the main thread after a write: every listener at, above or below path hears the new data.
     */
    void changed(String path) {
        List<Registration> copy;
        synchronized (registrations) {
            copy = new ArrayList<>(registrations);
        }
        for (Registration r : copy) {
            if (related(r.path, path)) {
                deliver(r);
            }
        }
    }

    private void deliver(Registration r) {
        JsonElement tree;
        try {
            tree = readTree();
        } catch (IOException e) {
            // A cancelled listener is removed, as the real database does.
            synchronized (registrations) {
                registrations.remove(r);
            }
            r.listener.onCancelled(new DatabaseError("Cannot read " + treeFile() + ": " + e.getMessage()));
            return;
        }
        r.listener.onDataChange(new DataSnapshot(this, r.path, DataSnapshot.at(tree, r.path)));
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private static class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
