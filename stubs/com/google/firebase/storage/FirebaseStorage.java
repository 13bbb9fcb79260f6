// Stand-in for Cloud Storage for Firebase's FirebaseStorage (firebase-storage, served by no registry
// here). Stored objects are the files under <data>/storage/ of the local data folder
// (com.google.firebase.stub.StubFiles).
package com.google.firebase.storage;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    /**
     * Cheap and never throws: adapters call it in field initialisers.
     */
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * There is one local storage folder, so every bucket URL ("gs://...") gives the same instance.
     */
    public static FirebaseStorage getInstance(String url) {
        return getInstance();
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
