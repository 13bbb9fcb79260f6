// Stand-in for Cloud Firestore's CollectionReference (firebase-firestore, served by no registry here):
// a collection is the folder <data>/firestore/<collection path>/ of <docId>.json files.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.stub.StubFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return firestore.document(path + "/" + documentPath);
    }

    /**
     * Every document of the collection, ordered by document id; an absent folder is an empty
     * collection. A document file that cannot be read fails the Task.
     */
    public Task<QuerySnapshot> get() {
        final TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        StubFiles.post(new Runnable() {
            @Override
            public void run() {
                List<DocumentSnapshot> documents = new ArrayList<>();
                File[] files = FirebaseFirestore.collectionFolder(path).listFiles();
                if (files != null) {
                    Arrays.sort(files);
                    try {
                        for (File file : files) {
                            String name = file.getName();
                            if (file.isFile() && name.endsWith(".json")) {
                                String id = name.substring(0, name.length() - ".json".length());
                                documents.add(document(id).read());
                            }
                        }
                    } catch (IOException e) {
                        source.setException(e);
                        return;
                    }
                }
                source.setResult(new QuerySnapshot(documents));
            }
        });
        return source.getTask();
    }
}
