// Stand-in for the Firebase Realtime Database's DatabaseReference (firebase-database, served by no
// registry here): a path in the JSON tree <data>/database.json of the local data folder.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.stub.StubFiles;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;

public class DatabaseReference {

    private final FirebaseDatabase database;
    /** "" for the root, else keys joined by '/'. */
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String child = FirebaseDatabase.normalize(pathString);
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * The data is always on disk, so there is nothing to keep in sync.
     */
    public void keepSynced(boolean keepSynced) {
    }

    /**
     * The listener hears this path's data now (on the main thread) and after every write touching it.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /**
     * Replaces the data at this path (null removes it) and writes the tree back to its file. Objects
     * are stored through their public fields and getters, lists as JSON arrays.
     */
    public Task<Void> setValue(Object value) {
        final JsonElement json = database.mapper.toJson(value);
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        StubFiles.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonElement tree = database.readTree();
                    tree = put(tree, StubFiles.segments(path), 0, json);
                    StubFiles.writeJson(FirebaseDatabase.treeFile(), tree == null ? new JsonObject() : tree);
                } catch (IOException e) {
                    source.setException(new DatabaseException("setValue at /" + path + " failed: " + e.getMessage(), e));
                    return;
                }
                source.setResult(null);
                database.changed(path);
            }
        });
        return source.getTask();
    }

    /**
     * Sets value under keys[from..] in node and returns the new node (null when it is left empty).
     */
    private static JsonElement put(JsonElement node, String[] keys, int from, JsonElement value) {
        if (from == keys.length) {
            return value.isJsonNull() ? null : value;
        }
        String key = keys[from];
        if (node != null && node.isJsonArray()) {
            JsonArray array = node.getAsJsonArray();
            int index = DataSnapshot.index(key);
            if (index >= 0 && index < array.size()) {
                JsonElement child = put(array.get(index), keys, from + 1, value);
                array.set(index, child == null ? JsonNull.INSTANCE : child);
                return array;
            }
            node = DataSnapshot.toObject(array);
        }
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        JsonElement child = put(object.get(key), keys, from + 1, value);
        if (child == null) {
            object.remove(key);
        } else {
            object.add(key, child);
        }
        return object.size() == 0 ? null : object;
    }

    @Override
    public String toString() {
        return "DatabaseReference(/" + path + ")";
    }
}
