/*
 * Supplies the home screen with two LiveData lists, native ads and image albums, and builds image
 * path lists from the media store on request. The constructor seeds both lists with empty values
 * and builds the album list at once, which does nothing without image read permission.
 * loadNativeAds adds ads to the list its LiveData already holds and re-emits it. initAlbumList
 * queries album buckets, picks a cover image for each, moves preferred folders to the front and
 * sets the result. Both update with setValue, which LiveData accepts only on the main thread.
 */
package com.vm;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalrorex.ui.gallery.Album;
import com.jalrorex.utils.FormatUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.Collections;

public class HomeVm extends AndroidViewModel {
    Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Number of ads asked for in each loadAds request.
     */
    public static final int NUMBER_OF_ADS = 5;
    private MutableLiveData<ArrayList<NativeAd>> mNativeAds;
    private MutableLiveData<ArrayList<Album>> mAlbumListLiveData;
    private AdLoader adLoader;
    FirebaseAnalytics mFirebaseAnalytics;


    public HomeVm(@NonNull Application application) {
        super(application);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);

        mNativeAds = new MutableLiveData<>();
        // Seeded with empty lists so getValue is not null in loadNativeAds and getLastAlbumList.
        mNativeAds.setValue(new ArrayList<>());

        mAlbumListLiveData = new MutableLiveData<>();
        mAlbumListLiveData.setValue(new ArrayList<>());

        initAlbumList();
    }



    public void loadNativeAds() {
        System.out.println("hkbb loadNativeAds");
        // This is the same list object the LiveData holds; new ads are added to it in place, and
        // it is set again to notify observers.
        ArrayList<NativeAd> nativeList = mNativeAds.getValue();

        // Once 15 or more ads are held, no request is made; the held ads are shuffled and
        // re-emitted. Three full batches of 5 reach this cap.
        if(nativeList.size()>=15){
            Collections.shuffle(nativeList);
            mNativeAds.setValue(nativeList);
            return;
        }





        AdLoader.Builder builder = new AdLoader.Builder(getApplication(), getApplication().getString(R.string.native_ad_home));
        adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                nativeList.add(nativeAd);
                System.out.println("hkbb added loadNativeAds");
                // isLoading turns false after the batch's last response, so observers are notified
                // once per batch, with the whole list reshuffled.
                if (!adLoader.isLoading()) {
                    System.out.println("hkbb added LIVE DATA loadNativeAds" + nativeList.size());
                    Collections.shuffle(nativeList);

                    mNativeAds.setValue(nativeList);
                }
            }
        }).withAdListener(new AdListener() {
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                System.out.println("hkbb native ad loaded error");
                // A failure still re-emits once loading ends, so observers get whatever ads did
                // arrive.
                if (!adLoader.isLoading()) {
                    Collections.shuffle(nativeList);

                    mNativeAds.setValue(nativeList);
                }
            }
        }).build();


        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    public LiveData<ArrayList<NativeAd>> getNativeAdList() {
        // Only a null field is rebuilt; it is first reported to Analytics and Crashlytics, then
        // replaced by an empty list holder.
        if (mNativeAds == null) {
            mFirebaseAnalytics.logEvent("HomeVM_mNativeAds_NULL", null);
            FirebaseCrashlytics.getInstance().log("HomeVM mNativeAds FOUND NULL");

            mNativeAds = new MutableLiveData<>();
            mNativeAds.setValue(new ArrayList<>());
        }

        return mNativeAds;
    }

    public ArrayList<Album> getLastAlbumList() {
        if (mAlbumListLiveData != null) {
            return mAlbumListLiveData.getValue();
        }

        return new ArrayList<>();
    }


    public ArrayList<Object> getImagePathList() {
        // Without read permission no query is made and an empty list is returned.
        if (!isStoragePermission()) {
            return new ArrayList<>();
        }

        ArrayList<Object> imagePathList = new ArrayList<>();
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // Only images in the bucket named "WhatsApp Images" are listed, newest first by date
        // added, as file paths from the DATA column.
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        String[] selectionArgs = new String[]{"WhatsApp Images"};
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        ContentResolver contentResolver = getApplication().getContentResolver();
        Cursor cursor = contentResolver.query(externalContentUri, proj, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                imagePathList.add(path);
            }

            cursor.close();
        }

        return imagePathList;
    }


    public boolean isStoragePermission() {
        // Android 13 and later grant image access through READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            if (ActivityCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }


    public void initAlbumList() {
        if (!isStoragePermission()) {
            return;
        }
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }
        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        Bundle bundle = new Bundle();
        // On Android 10 and later the 1000-row limit is passed as a query argument with no sort
        // order; earlier versions append LIMIT 1000 to the clause that sorts by date added, newest
        // first.
        String limitclause = "android:query-arg-limit";
        int limit = 1000;
        bundle.putInt(limitclause, limit);


        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cursor = getApplication().getContentResolver().query(uri, projection, bundle, null);
        } else {
            cursor = getApplication().getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC LIMIT " + limit);
        }

        ArrayList<Album> albumList = new ArrayList<>();
        // Holds bucket ids already seen, so each bucket gives one album from its first row; rows
        // with ids A, A, B give two albums. Buckets whose images fall outside the 1000 rows are
        // not listed.
        ArrayList<String> bucketList = new ArrayList<>();

        albumList.clear();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Album album = new Album();

                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

                if (bucketList.contains(id)) {
                    continue;
                }

                album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                albumList.add(album);
                bucketList.add(id);
            }

            cursor.close();
        }


        final String[] proj = {
                MediaStore.Images.Media.DATA
        };

        // Each named album takes as its cover the first path of its bucket name sorted descending,
        // that is the alphabetically last file path; albums with an empty name are skipped and get
        // no cover query.
        for (Album album : albumList) {
            if (FormatUtil.isNullOrEmpty(album.name)) {
                continue;
            }

            // Matching by display name, not bucket id, means buckets sharing a name get the same
            // cover.
            final String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
            final String[] selectionArgs = new String[]{album.name};
            final String sortOrder = MediaStore.Images.Media.DATA + " DESC";

            final Cursor c = getApplication().getContentResolver().query(
                    uri,
                    proj,
                    selection,
                    selectionArgs,
                    sortOrder);

            if (c != null && c.moveToNext()) {
                album.path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            if (c != null) {
                c.close();
            }
        }

        // give high priority to Download directory and move download first in the list

        for (int i = 0; i < albumList.size(); i++) {
            // Each pass moves to the front only the first album whose lower-cased name contains
            // its keyword, then stops; the break also means no later index is read after remove
            // and add have shifted the list.
            String albumName = albumList.get(i).name;

            if (FormatUtil.isNullOrEmpty(albumName) || !albumName.toLowerCase().contains("download")) {
                continue;
            }
            Album album = albumList.get(i);
            albumList.remove(i);
            albumList.add(0, album);

            break;
        }

        for (int i = 0; i < albumList.size(); i++) {
            String albumName = albumList.get(i).name;

            if (FormatUtil.isNullOrEmpty(albumName) || !albumName.toLowerCase().contains("screenshot")) {
                continue;
            }

            Album album = albumList.get(i);
            albumList.remove(i);
            albumList.add(0, album);

            break;
        }

        for (int i = 0; i < albumList.size(); i++) {
            String albumName = albumList.get(i).name;

            if (FormatUtil.isNullOrEmpty(albumName) || !albumName.toLowerCase().contains("picture")) {
                continue;
            }
            Album album = albumList.get(i);
            albumList.remove(i);
            albumList.add(0, album);

            break;
        }

        for (int i = 0; i < albumList.size(); i++) {
            String albumName = albumList.get(i).name;

            if (FormatUtil.isNullOrEmpty(albumName) || !albumName.toLowerCase().contains("facebook")) {
                continue;
            }

            Album album = albumList.get(i);
            albumList.remove(i);
            albumList.add(0, album);

            break;
        }

        for (int i = 0; i < albumList.size(); i++) {
            String albumName = albumList.get(i).name;

            if (FormatUtil.isNullOrEmpty(albumName) || !albumName.toLowerCase().contains("whatsapp")) {
                continue;
            }
            Album album = albumList.get(i);
            albumList.remove(i);
            albumList.add(0, album);

            break;
        }


        // Later passes land ahead of earlier ones, so the list starts with camera, whatsapp,
        // facebook, picture, screenshot, download, in that order, for those present. Albums
        // Download, Camera, Screenshots become Camera, Screenshots, Download.
        for (int i = 0; i < albumList.size(); i++) {
            String albumName = albumList.get(i).name;

            if (FormatUtil.isNullOrEmpty(albumName) || !albumName.toLowerCase().contains("camera")) {
                continue;
            }

            Album album = albumList.get(i);
            albumList.remove(i);
            albumList.add(0, album);

            break;
        }

        mAlbumListLiveData.setValue(albumList);
    }

    public LiveData<ArrayList<Album>> getAlbumList() {
        return mAlbumListLiveData;
    }
}
