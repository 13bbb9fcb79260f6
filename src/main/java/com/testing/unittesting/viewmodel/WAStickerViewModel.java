/*
 * Queries MediaStore for image file paths, newest first, leaving out the Screenshots bucket and
 * keeping WebP images plus PNG and/or JPEG images according to two flags. getWAStickerList runs
 * the query synchronously on the calling thread and then posts the paths to LiveData.
 */
package com.testing.unittesting.viewmodel;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

public class WAStickerViewModel extends AndroidViewModel {

    public MutableLiveData<ArrayList<String>> SPLiveData = new MutableLiveData();

    public WAStickerViewModel(Application application) {
        super(application);
    }


    private void getList(final boolean isPngEnabled, final boolean isJpgEnabled) {
        ArrayList<String> loadedImages = new ArrayList<>();
        ArrayList<String> imagePathList = getImagePathList(isPngEnabled, isJpgEnabled);
        // The paths are copied into a new list before posting.
        loadedImages.addAll(imagePathList);
        SPLiveData.postValue(loadedImages);
    }

    public ArrayList<String> getImagePathList(boolean isPngEnabled, boolean isJpgEnabled) {
        final ArrayList<String> imagePathList = new ArrayList<>();
        final String[] imageColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        final String imageOrderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        final String folderPath = "Screenshots";
        final String[] ignoredFolders = new String[]{folderPath, "image/webp", "image/png", "image/jpeg"};
        String whereClause;
        ArrayList<String> arguments = new ArrayList<String>();
        // Arguments must follow placeholder order: the bucket to exclude first, then WebP, which
        // is always allowed, then PNG, then JPEG.
        arguments.add(folderPath);
        arguments.add("image/webp");
        // With both flags set there are four placeholders and four arguments, for example
        // Screenshots, image/webp, image/png and image/jpeg.
        if (isPngEnabled && isJpgEnabled) {
            whereClause = (MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "<>?") + " AND ( " + MediaStore.Images.Media.MIME_TYPE + "=?" + " OR " + MediaStore.Images.Media.MIME_TYPE + "=?" + " OR " + MediaStore.Images.Media.MIME_TYPE + "=?" + " ) ";
            arguments.add("image/png");
            arguments.add("image/jpeg");
        }else if (isPngEnabled) {
            whereClause = (MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "<>?") + " AND ( " + MediaStore.Images.Media.MIME_TYPE + "=?" + " OR " + MediaStore.Images.Media.MIME_TYPE + "=?" + " ) ";
            arguments.add("image/png");
        }else if (isJpgEnabled) {
            whereClause = (MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "<>?") + " AND ( " + MediaStore.Images.Media.MIME_TYPE + "=?" + " OR " + MediaStore.Images.Media.MIME_TYPE + "=?" + " ) ";
            arguments.add("image/jpeg");
        }else  {
            // With neither flag set, only WebP images match.
            whereClause = (MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "<>?") + " AND ( " + MediaStore.Images.Media.MIME_TYPE + "=?" + " ) ";
        }
        String[] whereArgs = arguments.toArray(new String[arguments.size()]);
        // Newest first by DATE_ADDED, and each row's DATA column supplies the file path collected
        // below.
        Cursor imageCursor = getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, whereClause, whereArgs, imageOrderBy);
        while (imageCursor.moveToNext()) {
            imagePathList.add(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        // Closed after reading so the cursor does not stay open once the paths are copied out.
        imageCursor.close();
        return imagePathList;
    }

    public LiveData<ArrayList<String>> getWAStickerList(final boolean isPngEnabled, final boolean isJpgEnabled) {
        getList(isPngEnabled, isJpgEnabled);
        return SPLiveData;
    }

}
