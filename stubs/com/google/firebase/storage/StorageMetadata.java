// Stand-in for Cloud Storage for Firebase's StorageMetadata (firebase-storage, served by no registry
// here): MD5 and size of a file of the local storage folder.
package com.google.firebase.storage;

public class StorageMetadata {

    private final String md5Hash;
    private final long sizeBytes;

    StorageMetadata(String md5Hash, long sizeBytes) {
        this.md5Hash = md5Hash;
        this.sizeBytes = sizeBytes;
    }

    /**
     * Base64 of the file's MD5 digest, as the server reports it.
     */
    public String getMd5Hash() {
        return md5Hash;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }
}
