// Stand-in for the Firebase Realtime Database's DataSnapshot (firebase-database, served by no
// registry here): the data at one path of the JSON tree <data>/database.json.
package com.google.firebase.database;

import com.google.firebase.stub.StubFiles;
import com.google.firebase.stub.StubMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final FirebaseDatabase database;
    private final String path;
    /** null when there is no data here. */
    private final JsonElement value;

    DataSnapshot(FirebaseDatabase database, String path, JsonElement value) {
        this.database = database;
        this.path = path;
        this.value = value == null || value.isJsonNull() ? null : value;
    }

    /**
     * The data at a relative path ("name", "4/apps"); a snapshot without data when there is none.
     */
    public DataSnapshot child(String path) {
        String child = FirebaseDatabase.normalize(path);
        return new DataSnapshot(database, this.path.isEmpty() ? child : this.path + "/" + child, at(value, child));
    }

    /**
     * The children in key order: integer keys first by value, then the other keys as strings.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && (value.isJsonObject() || value.isJsonArray())) {
            JsonObject object = value.isJsonArray() ? toObject(value.getAsJsonArray()) : value.getAsJsonObject();
            List<String> keys = new ArrayList<>(object.keySet());
            Collections.sort(keys, KEY_ORDER);
            for (String key : keys) {
                if (!object.get(key).isJsonNull()) {
                    children.add(child(key));
                }
            }
        }
        return children;
    }

    /**
     * The data as plain values (Long or Double, String, Boolean, List, Map), or null when absent.
     */
    public Object getValue() {
        return StubMapper.toPlain(value);
    }

    /**
     * The data mapped onto valueType (String, Integer, Boolean, a model class ...), or null when absent.
     */
    public <T> T getValue(Class<T> valueType) {
        return database.mapper.toObject(value, valueType);
    }

    @Override
    public String toString() {
        String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }

    static JsonElement at(JsonElement node, String path) {
        for (String key : StubFiles.segments(path)) {
            if (node == null) {
                return null;
            }
            if (node.isJsonObject()) {
                node = node.getAsJsonObject().get(key);
            } else if (node.isJsonArray()) {
                int index = index(key);
                JsonArray array = node.getAsJsonArray();
                node = index >= 0 && index < array.size() ? array.get(index) : null;
            } else {
                return null;
            }
        }
        return node == null || node.isJsonNull() ? null : node;
    }

    static int index(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static JsonObject toObject(JsonArray array) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < array.size(); i++) {
            if (!array.get(i).isJsonNull()) {
                object.add(String.valueOf(i), array.get(i));
            }
        }
        return object;
    }

    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean ia = isInt(a);
            boolean ib = isInt(b);
            if (ia && ib) {
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            }
            if (ia != ib) {
                return ia ? -1 : 1;
            }
            return a.compareTo(b);
        }

        private boolean isInt(String key) {
            return key.matches("-?(0|[1-9][0-9]{0,9})")
                    && Long.parseLong(key) >= Integer.MIN_VALUE && Long.parseLong(key) <= Integer.MAX_VALUE;
        }
    };
}
