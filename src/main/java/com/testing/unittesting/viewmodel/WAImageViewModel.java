/*
 * Exposes the image list from WAUtil as LiveData, and each getWAImageList call fetches the list
 * again and posts it.
 */
package com.testing.unittesting.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vm.WAUtil;

import java.util.ArrayList;

public class WAImageViewModel extends AndroidViewModel {
    public static String KEY = "app_old_version";
    public static String KEY_ANDROID_URL = "android_url";
    public static String KEY_ANDROID_WEBSITE = "android_website";

    public MutableLiveData<ArrayList<Object>> SPLiveData = new MutableLiveData();

    public WAImageViewModel(Application application) {
        super(application);
    }


    private void getList() {
        ArrayList<Object> strings = WAUtil.getInstance().getWImageList();
        // postValue delivers on the main thread later, so the LiveData returned may not yet hold
        // this list; when several posts come close together, only the last is delivered.
        SPLiveData.postValue(strings);
    }

    public LiveData<ArrayList<Object>> getWAImageList() {
        getList();
        return SPLiveData;
    }
}
