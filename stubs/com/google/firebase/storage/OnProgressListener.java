// Stand-in for Cloud Storage for Firebase's OnProgressListener (firebase-storage, served by no
// registry here).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
