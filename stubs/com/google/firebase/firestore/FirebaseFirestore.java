// Stand-in for Cloud Firestore's FirebaseFirestore (firebase-firestore, served by no registry here).
// Documents are JSON files in the local data folder (com.google.firebase.stub.StubFiles):
// <data>/firestore/<document path>.json is a document, the folder <data>/firestore/<collection path>/
// holds the <docId>.json files of a collection.
package com.google.firebase.firestore;

import android.text.TextUtils;

import com.google.firebase.stub.StubFiles;
import com.google.firebase.stub.StubMapper;

import java.io.File;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    final StubMapper mapper;

    private FirebaseFirestore() {
        mapper = new StubMapper(DocumentReference.class, new StubMapper.Reference() {
            @Override
            public Object fromPath(String path) {
                return document(path);
            }
        });
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * collectionPath has an odd number of segments ("sgn", "sgn/1/root").
     */
    public CollectionReference collection(String collectionPath) {
        String[] segments = StubFiles.segments(collectionPath);
        if (segments.length % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but "
                    + collectionPath + " has " + segments.length);
        }
        return new CollectionReference(this, TextUtils.join("/", segments));
    }

    /**
     * documentPath has an even number of segments ("sgn/1", "sgn/1/root/landing").
     */
    public DocumentReference document(String documentPath) {
        String[] segments = StubFiles.segments(documentPath);
        if (segments.length == 0 || segments.length % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but "
                    + documentPath + " has " + segments.length);
        }
        return new DocumentReference(this, TextUtils.join("/", segments));
    }

    static File documentFile(String documentPath) {
        return StubFiles.file("firestore/" + documentPath + ".json");
    }

    static File collectionFolder(String collectionPath) {
        return StubFiles.file("firestore/" + collectionPath);
    }
}
