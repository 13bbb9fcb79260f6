// Stand-in for Cloud Firestore's DocumentSnapshot (firebase-firestore, served by no registry here):
// the fields of one document file read from the local data folder.
package com.google.firebase.firestore;

import com.google.firebase.stub.StubMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DocumentSnapshot {

    private final FirebaseFirestore firestore;
    private final DocumentReference reference;
    private final JsonObject data;

    DocumentSnapshot(FirebaseFirestore firestore, DocumentReference reference, JsonObject data) {
        this.firestore = firestore;
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    /**
     * The field's value (Long or Double, String, Boolean, List, Map), or null when the document or
     * field is absent. A dotted path ("a.b") reads a nested field.
     */
    public Object get(String field) {
        return StubMapper.toPlain(field(field));
    }

    /**
     * The numeric field as a Long, or null when absent.
     */
    public Long getLong(String field) {
        Object value = get(field);
        if (value == null) {
            return null;
        }
        if (!(value instanceof Number)) {
            throw new RuntimeException("Field '" + field + "' is not a Number");
        }
        return ((Number) value).longValue();
    }

    /**
     * The document mapped onto valueType (see StubMapper), or null when the document does not exist.
     */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        return firestore.mapper.toObject(data, valueType);
    }

    private JsonElement field(String fieldPath) {
        JsonElement current = data;
        for (String name : fieldPath.split("\\.")) {
            if (current == null || !current.isJsonObject()) {
                return null;
            }
            current = current.getAsJsonObject().get(name);
        }
        return current;
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + reference.getPath() + ", data=" + data + "}";
    }
}
