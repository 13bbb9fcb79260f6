// Stand-in for Cloud Firestore's DocumentReference (firebase-firestore, served by no registry here):
// the document is the JSON file <data>/firestore/<document path>.json.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.stub.StubFiles;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;

/**
 * Reads the document from its local JSON file rather than from Cloud Firestore; get() fails its
 * Task with a plain IOException when the file is unreadable or not a JSON object, where Firestore
 * would give FirebaseFirestoreException.
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return firestore.collection(path + "/" + collectionPath);
    }

    /**
     * Reads the document; an absent file gives a snapshot whose exists() is false, a file that
     * cannot be read or parsed fails the Task.
     */
    public Task<DocumentSnapshot> get() {
        final TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        StubFiles.post(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(read());
                } catch (IOException e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    DocumentSnapshot read() throws IOException {
        File file = FirebaseFirestore.documentFile(path);
        if (!file.isFile()) {
            return new DocumentSnapshot(firestore, this, null);
        }
        JsonElement json = StubFiles.readJson(file);
        if (!json.isJsonObject()) {
            throw new IOException("Document " + file + " is not a JSON object");
        }
        return new DocumentSnapshot(firestore, this, json.getAsJsonObject());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "DocumentReference(" + path + ")";
    }
}
