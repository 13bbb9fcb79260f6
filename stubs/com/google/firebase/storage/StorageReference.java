// Stand-in for Cloud Storage for Firebase's StorageReference (firebase-storage, served by no registry
// here): the reference path "a/b/c.png" is the file <data>/storage/a/b/c.png of the local data folder.
package com.google.firebase.storage;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.stub.StubFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StorageReference {

    private static final int CHUNK = 64 * 1024;

    /** "" for the root, else segments joined by '/' without leading or trailing slash. */
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String[] segments = StubFiles.segments(pathString);
        if (segments.length == 0) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        String joined = TextUtils.join("/", segments);
        return new StorageReference(path.isEmpty() ? joined : path + "/" + joined);
    }

    /**
     * The path from the bucket root with a leading slash ("/2/general/cats/1.png"; "/" for the root).
     */
    public String getPath() {
        return "/" + path;
    }

    /**
     * Size and MD5 of the stored file; the MD5 is base64 of the digest, as the server gives it. A
     * missing file fails the Task.
     */
    public Task<StorageMetadata> getMetadata() {
        final TaskCompletionSource<StorageMetadata> source = new TaskCompletionSource<>();
        // Unlike the public SDK, which transfers on background threads, every operation here runs
        // on the main thread once its posted Runnable comes up, including the file copy and the
        // MD5 pass.
        StubFiles.post(new Runnable() {
            @Override
            public void run() {
                File file = file();
                try {
                    checkExists(file);
                    source.setResult(new StorageMetadata(md5(file), file.length()));
                } catch (IOException e) {
                    // A missing object fails with FileNotFoundException here, where the public
                    // class fails with a StorageException whose code marks the object as not
                    // found.
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    /**
     * Copies the stored file to destinationFile, reporting progress after each chunk.
     */
    public FileDownloadTask getFile(final File destinationFile) {
        final FileDownloadTask task = new FileDownloadTask();
        StubFiles.post(new Runnable() {
            @Override
            public void run() {
                File file = file();
                try {
                    checkExists(file);
                    long total = file.length();
                    long done = 0;
                    InputStream in = new FileInputStream(file);
                    try {
                        OutputStream out = new FileOutputStream(destinationFile);
                        try {
                            byte[] buffer = new byte[CHUNK];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                                done += n;
                                task.notifyProgress(new FileDownloadTask.TaskSnapshot(done, total));
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    if (total == 0) {
                        task.notifyProgress(new FileDownloadTask.TaskSnapshot(0, 0));
                    }
                    task.setResult(new FileDownloadTask.TaskSnapshot(done, total));
                } catch (IOException e) {
                    task.setException(e);
                }
            }
        });
        return task;
    }

    /**
     * A file:// Uri of the stored file; a missing file fails the Task.
     */
    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        StubFiles.post(new Runnable() {
            @Override
            public void run() {
                File file = file();
                try {
                    checkExists(file);
                    source.setResult(Uri.fromFile(file.getAbsoluteFile()));
                } catch (IOException e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    /**
     * Writes the bytes as the stored file, creating its folders.
     */
    public UploadTask putBytes(final byte[] bytes) {
        final UploadTask task = new UploadTask();
        StubFiles.post(new Runnable() {
            @Override
            public void run() {
                File file = file();
                try {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("Cannot create " + parent);
                    }
                    OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(bytes);
                    } finally {
                        out.close();
                    }
                    // No progress is reported for uploads here, unlike the public UploadTask, so
                    // progress listeners added to this task never hear anything.
                    task.setResult(new UploadTask.TaskSnapshot());
                } catch (IOException e) {
                    task.setException(e);
                }
            }
        });
        return task;
    }

    File file() {
        return StubFiles.file("storage/" + path);
    }

    private void checkExists(File file) throws FileNotFoundException {
        if (path.isEmpty() || !file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location " + getPath() + " (" + file + ")");
        }
    }

    private static String md5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[CHUNK];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "StorageReference(" + getPath() + ")";
    }
}
