/*
 * Holds three LiveData lists for the UI: sticker packs, root items and storage root items. getList
 * reads the sticker packs on a new thread, validates each, marks its whitelist status and posts
 * the list. updateStorageRootList also runs on a new thread, while updateRootList runs on the
 * calling thread; both fill their list from the WAUtil singleton. Every update uses postValue,
 * which may be called from any thread and delivers to observers on the main thread.
 */
package com.vm;

import android.app.Application;
import android.os.Environment;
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

public class FirstVM extends AndroidViewModel {
    public MutableLiveData<ArrayList<StickerPack>> stickerList = new MutableLiveData<>();
    public  MutableLiveData<ArrayList<TestRootItem>> appRootItemList = new MutableLiveData<>();
    public  MutableLiveData<ArrayList<TestRootItem>> appStorageRootItemList = new MutableLiveData<>();

    public FirstVM(@NonNull Application application) {
        super(application);
    }


    private ArrayList<TestRootItem> getRootList() {
        ArrayList<TestRootItem> rootList = new ArrayList<>();
        // String concatenation turns the external storage directory File into its path text.
        String path = "" + Environment.getExternalStorageDirectory();
        File fileRoot= new File(path);
        recursive(fileRoot, rootList);
        filterRootList(0, rootList);
        return rootList;
    }

    private void filterRootList(int ln, ArrayList<TestRootItem> rootList) {
        for (int i = ln; i < rootList.size(); i++) {
            rootList.get(i).size();
        }

    }

    /**
     * Runs on the calling thread, unlike updateStorageRootList; postValue still hands the result
     * to observers on the main thread.
     */
    public void updateRootList(){
        ArrayList<TestRootItem> rootList = WAUtil.getInstance().getRootList(getApplication());
        appRootItemList.postValue(rootList);
    }

    public void updateStorageRootList() {
        // Run on a background thread to avoid blocking the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("FirstVM", "Starting updateStorageRootList");
                    ArrayList<TestRootItem> rootList = WAUtil.getInstance().getStorageRootList(getApplication());
                    Log.d("FirstVM", "Got storage list, size: " + (rootList != null ? rootList.size() : "null"));
                    // Ensure we never post null to the LiveData
                    appStorageRootItemList.postValue(rootList != null ? rootList : new ArrayList<>());
                } catch (Exception e) {
                    Log.e("FirstVM", "Error getting storage root list", e);
                    // On error, post an empty list instead of null to avoid crashes
                    appStorageRootItemList.postValue(new ArrayList<>());
                }
            }
        }).start();
    }

    /**
     * Wraps only the given directory in one TestRootItem and adds it when its size() is above
     * zero, so the list gains at most one item.
     */
    private void recursive(File file, ArrayList<TestRootItem> rootList) {
        TestRootItem testRootItem = new TestRootItem();
        testRootItem.file = file;
        testRootItem.name = file.getName();
        File[] files = testRootItem.file.listFiles();

        if (testRootItem.size() > 0) {
            rootList.add(testRootItem);
        }
    }

    /**
     * Returns the text after the last dot, or empty text when there is none. "/a/b.png" gives
     * "png"; in "/a.b/c" the dot at 2 comes before the separator at 4, so fPos is -1 and the
     * result is empty.
     */
    public String verify(String path) {
        int dotPos = path.lastIndexOf('.');
        int sepPos = path.lastIndexOf(File.separator);
        int fPos = dotPos > sepPos ? dotPos : -1;
        String fileName = fPos >= 0 ? path.substring(fPos + 1) : "";
        return fileName;
    }

    /**
     * Each pack is validated, then its whitelist flag is set. A pack list that cannot be read posts
     * nothing, so observers keep the previous value.
     */
    public void getList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<StickerPack> stickerPackList = StickerPackLoader.fetchStickerPacks(getApplication());
                    for (StickerPack stickerPack : stickerPackList) {
                        // A pack that breaks a rule, such as a tray icon that is not 96x96 pixels,
                        // stays listed, so the user still sees and can open it.
                        try {
                            StickerPackValidator.verifyStickerPackValidity(getApplication(), stickerPack);
                        } catch (IllegalStateException e) {
                            Log.e("EntryActivity", "invalid sticker pack", e);
                        }
                        // Whitelist status is checked against this app's sticker content provider
                        // authority for each pack identifier.
                        stickerPack.setIsWhitelisted(WhitelistCheck.isWhitelisted(getApplication(),
                                stickerPack.identifier, "com.zalbeza.main.mystickercontentprovider"));
                    }
                    // Posted only after every pack is checked, so observers get the list once,
                    // with all flags set.
                    stickerList.postValue(stickerPackList);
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

    public LiveData<ArrayList<TestRootItem>> getStorageRootList() {
        return appStorageRootItemList;
    }
}
