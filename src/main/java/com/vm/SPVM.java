package com.vm;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalrorex.sapp.StickerPack;
import com.jalrorex.sapp.StickerPackLoader;
import com.jalrorex.sapp.StickerPackValidator;
import com.jalrorex.sapp.WhitelistCheck;
import com.vm.pojo.TestRootItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the pack lists as LiveData; values are posted so they can be set from any thread.
 */
public class SPVM extends AndroidViewModel {


    public MutableLiveData<ArrayList<TestRootItem>> appRootItemList = new MutableLiveData<>();


    public MutableLiveData<ArrayList<StickerPack>> stickerList = new MutableLiveData<>();

    public SPVM(@NonNull Application application) {
        super(application);
    }


    /**
     * The list is built on the calling thread; postValue delivers it later on the main thread, and
     * only the latest of several quick posts arrives.
     */
    public void updateRootList() {

        //get list
        appRootItemList.postValue(
                WAUtil.getInstance().getSPRootList(getApplication()));


    }




    /**
     * Returns the text after the last dot, or "" when there is no dot in the last path segment,
     * e.g. "a/b.png" gives "png", "a.d/b" gives "" and "a/b." gives "".
     */
    public String verify(String mPath) {
        // Find the dot before the extension, and return the text after it
        final int mArrayIndex = mPath.lastIndexOf('.');
        final int mBeyondArrayIndex = mPath.lastIndexOf(File.separator);
        final int mIndexAfterDot = mArrayIndex > mBeyondArrayIndex ? mArrayIndex + 1 : -1;

        return mIndexAfterDot >= 0 ? mPath.substring(mIndexAfterDot) : "";
    }

    public void getList() {
        // Loading runs off the main thread; a pack list that cannot be read skips postValue,
        // leaving the previous value.
        new Thread(new Runnable() {
            public void run() {
                try {
                    ArrayList<StickerPack> list = StickerPackLoader.fetchStickerPacks(getApplication());


                    for (StickerPack stickerPack : list) {


                        // A pack that breaks a rule, such as a tray icon that is not 96x96 pixels,
                        // stays listed, so the user still sees and can open it.
                        try {
                            StickerPackValidator.verifyStickerPackValidity(getApplication(), stickerPack);
                        } catch (IllegalStateException e) {
                            Log.e("EntryActivity", "invalid sticker pack", e);
                        }


                        stickerPack.setIsWhitelisted(WhitelistCheck.isWhitelisted(getApplication(), stickerPack.identifier, "com.zalbeza.main.mystickercontentprovider"));
                    }
                    stickerList.postValue(list);
                } catch (Exception e) {
                    Log.e("EntryActivity", "error fetching sticker packs", e);
                }
            }
        }).start();
    }


    public LiveData<ArrayList<StickerPack>> getDataList() {

        return stickerList;
    }

    public LiveData<ArrayList<TestRootItem>> getRootDataList() {

        return appRootItemList;
    }
}
