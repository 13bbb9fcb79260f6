/*
 * Downloads a sticker pack archive from Firebase Storage, unzips it into app storage, renames the
 * extracted folder and tracks the archive's md5. Results are published through three LiveData
 * objects: downloadPer (percent), status (0 at first, then one of the STATUS_ codes) and isUpdate
 * (only ever set to true). getZipPath supplies the storage path. The same string is the
 * preferences key for the saved md5, and its WAUtil.md5 hash names the pack folder, so
 * getMetaData, updateMetaData and startDownload must all derive it the same way. Task listeners
 * registered without an executor run on the main thread, which is why setValue is used.
 */
package com.vm;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.OUtils;
import com.jalrorex.utils.ZipManager;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.io.File;

public class ZipFileVM extends AndroidViewModel {

    public MutableLiveData<Integer> downloadPer;
    public MutableLiveData<Integer> status;
    public MutableLiveData<Boolean> isUpdate;

    private String mPath;
    /**
     * These are the values startDownload writes to status; the initial 0 is none of them.
     */
    public static final int STATUS_DOWNLOAD_FAIL = 5001;
    public static final int STATUS_UNZIP_FAILED = 5002;
    public static final int STATUS_RENAME_FAILED = 5003;
    public static final int STATUS_RENAME_SUCCESS = 5004;
    public static final String FOLDER_VERSION = "0";
    /**
     * The zip is saved and extracted here under the app files dir. Changing FOLDER_VERSION points
     * to a new folder, and packs left in the old one then fail getMetaData's existence check.
     */
    public static final String STICKER_PACK_FOLDER = "stickopack/" + FOLDER_VERSION;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * downloadPer and status start at 0. isUpdate gets no value, so its observers hear nothing
     * until a check finds a changed md5.
     */
    public ZipFileVM(@NonNull Application application) {
        super(application);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        downloadPer = new MutableLiveData<>();
        downloadPer.setValue(0);
        status = new MutableLiveData<>();
        isUpdate = new MutableLiveData<>();
        status.setValue(0);
        mPath = "";

    }

    FirebaseStorage storage = FirebaseStorage.getInstance();
    StorageReference mStorageRef = storage.getReference();


    /**
     * Compares the md5 stored in the cloud with the saved one and sets isUpdate to true when they differ.
     */
    public void getMetaData(SPItem downloadSPItem) {
        // The zip path doubles as the preferences key for its md5 and, once hashed, as the pack
        // folder name.
        String path = getZipPath(downloadSPItem);
        mStorageRef.child(getZipPath(downloadSPItem)).getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                OUtils mPreferences = OUtils.getInstance();

                String pref_md5 = mPreferences.getPrefString(getApplication(), path);

                String db_md5 = storageMetadata.getMd5Hash();

                System.out.println("here metadata " + db_md5);

                // Only ever sets true. With no stored md5, as before the first download, no update
                // is flagged.
                // An installed pack with no stored md5 records the current one for later checks.
                if (FormatUtil.isNullOrEmpty(pref_md5)) {
                    // This is the same folder name that startDownload renames the extracted
                    // directory to.
                    File packDir = new File(getApplication().getFilesDir() + "/" + STICKER_PACK_FOLDER, WAUtil.md5(path));
                    if (packDir.exists()) {
                        mPreferences.setPrefString(getApplication(), path, db_md5);
                    }
                } else if (!pref_md5.equals(db_md5)) {
                    isUpdate.setValue(true);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // On failure the check is silently dropped and isUpdate keeps its value.
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }


    /**
     * Called after a successful install. It stores the cloud md5 unconditionally, so later checks
     * compare against the version just downloaded. If the fetch fails, the old value stays and the
     * next check may flag an update again.
     */
    public void updateMetaData(SPItem downloadSPItem) {
        String path = getZipPath(downloadSPItem);
        mStorageRef.child(getZipPath(downloadSPItem)).getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                OUtils mPreferences = OUtils.getInstance();
                String db_md5 = storageMetadata.getMd5Hash();
                mPreferences.setPrefString(getApplication(), path, db_md5);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    private String getZipPath(SPItem spItem) {
        return WAUtil.getInstance().encryptedWPath(spItem, getApplication()) + ".zip";
    }

    /**
     * The archive is saved as sgn.zip in the pack folder and extracted there. The archive must
     * contain a directory named after spItem.id, which is renamed to the md5 of the zip path.
     * Outcomes map to status as follows: download failure gives DOWNLOAD_FAIL, an unzip exception
     * gives UNZIP_FAILED, and the rename gives RENAME_SUCCESS (after updateMetaData) or
     * RENAME_FAILED. If the folder is not writable, only the success event is logged and status is
     * left unchanged.
     */
    public void startDownload(final SPItem spItem) {
        final String filePath = getZipPath(spItem);
        StorageReference mStorageRef = this.mStorageRef.child(filePath);

        // This is an analytics label built from the remote sticker count and the id, for example
        // 40 and "abc" give "40 - abc".
        final String paramFileValue = OUtils.getInstance().getRemoteStickerCount() + " - " + spItem.id;
        final File stickopack_folder = new File(getApplication().getFilesDir() + "/" + STICKER_PACK_FOLDER);

        // mkdirs also creates the versioned parent directory.
        if (!stickopack_folder.exists())
            stickopack_folder.mkdirs();

        final File localFile = new File(stickopack_folder.getPath() + "/sgn.zip");

        mStorageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Bundle params = new Bundle();
                params.putString("pack_name", paramFileValue);
                mFirebaseAnalytics.logEvent("download_Success", params);
                if (stickopack_folder.canWrite()) {
                    File zipFolder = new File(stickopack_folder.getPath());
                    try {
                        ZipManager.unzipFast(localFile.getPath(), zipFolder.getPath() + "/");
                        Bundle params1 = new Bundle();
                        params1.putString("pack_name", paramFileValue);
                        File unzippedDirectory = new File(zipFolder, spItem.id);
                        String encryptedFolderName = WAUtil.md5(filePath);
                        File renamedDirectory = new File(zipFolder, encryptedFolderName);
                        // The old copy is removed first so that the rename below does not meet an
                        // existing directory.
                        if (renamedDirectory.exists()) {
                            TextAlign.deleteRecursive(renamedDirectory);
                        }
                        boolean result = unzippedDirectory.renameTo(renamedDirectory);
                        if (result) {
                            updateMetaData(spItem);
                            status.setValue(STATUS_RENAME_SUCCESS);
                        } else {
                            status.setValue(STATUS_RENAME_FAILED);
                        }
                        // The event name carries the rename result, giving either
                        // UNZIP_Success_true or UNZIP_Success_false.
                        mFirebaseAnalytics.logEvent("UNZIP_Success_" + result, params1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Bundle params1 = new Bundle();
                        params1.putString("reason", e.getMessage());
                        params1.putString("pack_name", paramFileValue);
                        mFirebaseAnalytics.logEvent("UNZIP_FAIL", params1);
                        status.setValue(STATUS_UNZIP_FAILED);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

                Bundle params = new Bundle();
                params.putString("reason", exception.getMessage());
                params.putString("pack_name", paramFileValue);
                mFirebaseAnalytics.logEvent("download_Fail", params);
                status.setValue(STATUS_DOWNLOAD_FAIL);
            }
        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // For example, 512 of 2048 bytes gives 25.0, stored as 25. The cast truncates, so
                // 99.9 shows as 99 and 100 appears only when all bytes have arrived.
                double perentage = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                downloadPer.setValue((int) perentage);
            }
        });
    }

    /**
     * These getters return the same objects that the public fields expose.
     */
    public MutableLiveData<Integer> getDownloadPer() {
        return downloadPer;
    }

    public MutableLiveData<Integer> getStatus() {
        return status;
    }

    public MutableLiveData<Boolean> getUpdate() {
        return isUpdate;
    }
}
