/*
 * View model exposing one LiveData holding the image list that WAUtil builds for a directory. It
 * starts with an empty list, so an observer gets a non-null value before any load.
 * getNewPackStickerList loads synchronously and returns the same LiveData object on every call.
 * updateNewPackStickerList reloads into it, so observers attached earlier receive the new list.
 */
package com.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;

public class NewPackVM extends AndroidViewModel {
    private MutableLiveData<ArrayList<String>> mNewPackStickerListLiveData;
    FirebaseAnalytics mFirebaseAnalytics;

    public NewPackVM(@NonNull Application application) {
        super(application);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        mNewPackStickerListLiveData = new MutableLiveData<>();
        ArrayList<String> temp = new ArrayList<>();
        mNewPackStickerListLiveData.setValue(temp);
    }

    public LiveData<ArrayList<String>> getNewPackStickerList(File directory) {
        ArrayList<String> packList  = WAUtil.getInstance().getNewPackImageList(directory, getApplication());
        // setValue delivers on the calling thread and must be used from the main thread, so the
        // directory scan also runs there.
        mNewPackStickerListLiveData.setValue(packList);
        return mNewPackStickerListLiveData;
    }

    public void updateNewPackStickerList(File directory) {
        ArrayList<String> packList  = WAUtil.getInstance().getNewPackImageList(directory, getApplication());
        System.out.println("thkb updateNewPackStickerList"+packList.size());
        if (mNewPackStickerListLiveData == null) {
            mNewPackStickerListLiveData = new MutableLiveData<>();
        }
        // Reuses the existing LiveData instead of replacing it, so observers registered through
        // getNewPackStickerList keep receiving updates.
        mNewPackStickerListLiveData.setValue(packList);
    }
}
