// Stand-in for Cloud Storage for Firebase's UploadTask (firebase-storage, served by no registry here):
// the write of a file of the local storage folder started by StorageReference.putBytes(byte[]).
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask() {
    }

    /**
     * The code only names this type; it carries no values.
     */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
