// Stand-in for Cloud Firestore's QuerySnapshot (firebase-firestore, served by no registry here):
// the documents of one collection folder.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {

    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }
}
