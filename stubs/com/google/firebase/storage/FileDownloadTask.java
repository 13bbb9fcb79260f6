// Stand-in for Cloud Storage for Firebase's FileDownloadTask (firebase-storage, served by no registry
// here): the copy of a file of the local storage folder started by StorageReference.getFile(File).
package com.google.firebase.storage;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask() {
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
