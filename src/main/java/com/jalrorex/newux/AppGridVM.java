/*
 * Loads app categories and their apps from Firestore and publishes them through two LiveData
 * values for observers. The constructor starts the load: one query lists the category documents,
 * then one query per category fetches its apps, and each callback adds its finished category to a
 * shared list. Once every category has answered, the list is sorted and published, and a flat list
 * of built-in apps is derived from it and published second. Apps named native_emoji get their tabs
 * built here from the integer arrays this class holds, replacing any tabs read from the store.
 */
package com.jalrorex.newux;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.OSubTabItem;
import com.lannolix.pojo.AppCategoryListItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppGridVM extends AndroidViewModel {

    /**
     * Used as the document id under app_data, so the categories are read from app_data/1/app_cat.
     */
    private static int DB_VERSION = 1;

    /**
     * Set once, after all categories have loaded; it stays without a value if the first query
     * fails or finds no categories.
     */
    public MutableLiveData<ArrayList<AppCategoryListItem>> appCatListLiveData;
    /**
     * Set right after appCatListLiveData, from the same category list.
     */
    public MutableLiveData<ArrayList<StickoAppItem>> appListLiveData;


    /**
     * The integer arrays below are copied in order into the tabs built by updateNativeEmoji;
     * smiles fill the first tab alone, and the others are paired two to a tab.
     */
    private Integer[] smiles = {
            0x1F60A, 0x1F60B, 0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F,
            0x1F61A, 0x1F61B, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F61F,
            0x1F62A, 0x1F62B, 0x1F62C, 0x1F62D, 0x1F62E, 0x1F62F,
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605,
            0x1F606, 0x1F607, 0x1F609, 0x1F610, 0x1F611, 0x1F612,
            0x1F613, 0x1F614, 0x1F615, 0x1F616, 0x1F617, 0x1F618,
            0x1F619, 0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F624,
            0x1F625, 0x1F626, 0x1F627, 0x1F628, 0x1F629, 0x1F630,
            0x1F631, 0x1F632, 0x1F633, 0x1F634, 0x1F635, 0x1F636,
            0x1F637, 0x1F645, 0x1F646, 0x1F647, 0x1F64B, 0x1F64C,
            0x1F64D, 0x1F64E, 0x1F64F, 0x1F452, 0x1F453, 0x1F454,
            0x1F457, 0x1F481};

    private Integer[] celebration = {
            0x1F4A3, 0x1F4A5, 0x1F30B, 0x1F30C, 0x1F37A, 0x1F37B,
            0x1F38A, 0x1F380, 0x1F381, 0x1F382, 0x1F386, 0x1F387,
            0x1F388, 0x1F389, 0x1F451, 0x1F490};

    private Integer[] hands = {
            0x1F4AA, 0x1F44A, 0x1F44B, 0x1F44C, 0x1F44D, 0x1F44E,
            0x1F44F, 0x1F446, 0x1F447, 0x1F448, 0x1F449, 0x1F450,
            0x261D, 0x270A, 0x270B, 0x270C};

    private Integer[] flowers = {
            0x1F33A, 0x1F33B, 0x1F33C, 0x1F33F, 0x1F337, 0x1F338,
            0x1F339, 0x1F340, 0x1F341};

    private Integer[] hearts = {
            0x1F48B, 0x1F48F, 0x1F49A, 0x1F49B, 0x1F49C, 0x1F49D,
            0x1F49E, 0x1F49F, 0x1F491, 0x1F492, 0x1F493, 0x1F494,
            0x1F495, 0x1F496, 0x1F497, 0x1F498};

    private Integer[] otherSmiley = {
            0x1F3AD, 0x1F38E, 0x1F40C, 0x1F40D, 0x1F40E, 0x1F40F,
            0x1F41B, 0x1F41C, 0x1F41D, 0x1F41E, 0x1F41F, 0x1F42A,
            0x1F42B, 0x1F42C, 0x1F42D, 0x1F42E, 0x1F42F, 0x1F43A,
            0x1F43B, 0x1F46E, 0x1F46F, 0x1F47A, 0x1F47B, 0x1F47C,
            0x1F47D, 0x1F47E, 0x1F47F, 0x1F63A, 0x1F63B, 0x1F63C,
            0x1F63D, 0x1F63E, 0x1F63F, 0x1F64A, 0x1F385, 0x1F400,
            0x1F401, 0x1F402, 0x1F403, 0x1F404, 0x1F405, 0x1F406,
            0x1F407, 0x1F408, 0x1F409, 0x1F410, 0x1F411, 0x1F412,
            0x1F413, 0x1F414, 0x1F415, 0x1F416, 0x1F417, 0x1F418,
            0x1F419, 0x1F420, 0x1F421, 0x1F422, 0x1F423, 0x1F424,
            0x1F425, 0x1F426, 0x1F427, 0x1F428, 0x1F429, 0x1F430,
            0x1F431, 0x1F432, 0x1F433, 0x1F434, 0x1F435, 0x1F436,
            0x1F437, 0x1F438, 0x1F439, 0x1F466, 0x1F467, 0x1F468,
            0x1F469, 0x1F470, 0x1F471, 0x1F472, 0x1F473, 0x1F474,
            0x1F475, 0x1F476, 0x1F477, 0x1F478, 0x1F479, 0x1F480,
            0x1F482, 0x1F483, 0x1F486, 0x1F487, 0x1F608, 0x1F638,
            0x1F639, 0x1F640, 0x1F648, 0x1F649};

    private Integer[] dinner = {
            0x1F35A, 0x1F35B, 0x1F35C, 0x1F35D, 0x1F35E, 0x1F35F,
            0x1F36A, 0x1F36B, 0x1F36C, 0x1F36D, 0x1F36E, 0x1F36F,
            0x1F37C, 0x1F354, 0x1F355, 0x1F356, 0x1F357, 0x1F361,
            0x1F362, 0x1F366, 0x1F367, 0x1F368, 0x1F369, 0x1F370,
            0x1F372, 0x1F373, 0x1F374, 0x1F375, 0x1F377, 0x1F378,
            0x1F379, 0x1F390, 0x2615};

    /**
     * The load starts as soon as the ViewModel is built, so observers may attach before or after
     * the values arrive.
     */
    public AppGridVM(Application application) {
        super(application);
        FirebaseUtil firebaseUtil = FirebaseUtil.getInstance();
        appCatListLiveData = new MutableLiveData<>();
        appListLiveData = new MutableLiveData<>();
        updateAppCategoryList();
    }

    private void updateAppCategoryList() {
        final FirebaseFirestore mFirestore = FirebaseFirestore.getInstance();
        Task<QuerySnapshot> tas = mFirestore.collection("app_data").document("" + DB_VERSION).
                collection("app_cat").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {

                        // A failed category query returns without setting either LiveData.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        List<DocumentSnapshot> docList = task.getResult().getDocuments();
                        final ArrayList<AppCategoryListItem> stickoCatList = new ArrayList<>();
                        // The category count fixes how many inner callbacks must report before
                        // anything is published; with zero categories no inner query runs and
                        // nothing is published.
                        final int catListSize = docList.size();

                        for (int i = 0; i < catListSize; i++) {
                            DocumentSnapshot docSnap = docList.get(i);
                            final DocumentReference documentReference = docSnap.getReference();
                            final AppCategoryListItem stickoCategoryListItem = docSnap.toObject(AppCategoryListItem.class);
                            // The document id becomes the category name, which AppGridFragment
                            // compares against its tab keys such as "general" and "love".
                            stickoCategoryListItem.catName = documentReference.getId();
                            final String catName = documentReference.getId();

                            // Apps sit under <category>/apps/locale/general, one document each;
                            // these callbacks can arrive in any order.
                            mFirestore.document(documentReference.getPath()).collection("apps").
                                    document("locale").collection("general").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(Task<QuerySnapshot> task) {

                                    // A failed app query still counts: the category is added with
                                    // no new apps, so the completion count can still reach
                                    // catListSize.
                                    List<DocumentSnapshot> catDocList = task.isSuccessful()
                                            ? task.getResult().getDocuments()
                                            : new ArrayList<DocumentSnapshot>();

                                    for (int j = 0; j < catDocList.size(); j++) {
                                        DocumentSnapshot catAppRef = catDocList.get(j);
                                        StickoAppItem stickoAppItem = catAppRef.toObject(StickoAppItem.class);
                                        // Only displayed apps of type 2 or 0 are kept; setData
                                        // receives the category name and the app's document id.
                                        if (stickoAppItem.display) {
                                            if (stickoAppItem.type == 2
                                                    || stickoAppItem.type == 0) {
                                                stickoAppItem.setData(catName, catAppRef.getId());
                                                if (stickoAppItem.appName.equals("native_emoji")) {
                                                    stickoAppItem = updateNativeEmoji(stickoAppItem);
                                                }
                                                stickoCategoryListItem.addApp(stickoAppItem);
                                            }
                                        }
                                    }
                                    stickoCatList.add(stickoCategoryListItem);
                                    // Publish once every category has been loaded
                                    if (catListSize == stickoCatList.size()) {
                                        // Sorting removes the effect of callback arrival order,
                                        // using whatever ordering AppCategoryListItem defines.
                                        Collections.sort(stickoCatList);
                                        appCatListLiveData.setValue(stickoCatList);
                                        updateStickoAppList(stickoCatList);
                                    }
                                }
                            });
                        }

                    }
                });

    }

    /**
     * Flattens every category's apps in category order, skipping apps named gallery or web and
     * apps marked external. An app listed in two categories appears twice, and a null list
     * publishes an empty one.
     */
    private void updateStickoAppList(ArrayList<AppCategoryListItem> stickoCatList) {
        ArrayList<StickoAppItem> stickoAppList = new ArrayList<>();
        if (stickoCatList != null) {
            for (int i = 0; i < stickoCatList.size(); i++) {
                AppCategoryListItem catApp = stickoCatList.get(i);
                for (int j = 0; j < catApp.appList.size(); j++) {
                    if (catApp.appList.get(j).appName.equals("gallery")
                            || catApp.appList.get(j).appName.equals("web"))
                        continue;
                    if (!catApp.appList.get(j).external) {
                        stickoAppList.add(catApp.appList.get(j));
                    }
                }
            }
        }
        appListLiveData.setValue(stickoAppList);
    }

    /**
     * Replaces the app's tabs with four built here, each tagged native_emoji with its own icon:
     * smiles; flowers then hearts; hands then otherSmiley; celebration then dinner. Any tabs the
     * app brought from the store are overwritten.
     */
    private StickoAppItem updateNativeEmoji(StickoAppItem stickoAppItem) {
        ArrayList<OSubTabItem> smsTabs = new ArrayList<>();
        String[] files = new String[1];
        files[0] = "";
        OSubTabItem tabItem1 = new OSubTabItem(0, 0, "native_emoji", "", "key");
        ArrayList<Integer> dataList = new ArrayList<>();
        update(dataList, smiles);
        tabItem1.setNativeSMS(dataList, R.drawable.ic_emoji);
        smsTabs.add(tabItem1);

        OSubTabItem tabItem2 = new OSubTabItem(0, 0, "native_emoji", "", "key");
        ArrayList<Integer> dataList2 = new ArrayList<>();
        update(dataList2, flowers);
        update(dataList2, hearts);
        tabItem2.setNativeSMS(dataList2, R.drawable.ic_emoji_love);
        smsTabs.add(tabItem2);

        OSubTabItem tabItem3 = new OSubTabItem(0, 0, "native_emoji", "", "key");
        ArrayList<Integer> dataList3 = new ArrayList<>();
        update(dataList3, hands);
        update(dataList3, otherSmiley);
        tabItem3.setNativeSMS(dataList3, R.drawable.ic_emoji_hand);
        smsTabs.add(tabItem3);

        OSubTabItem tabItem4 = new OSubTabItem(0, 0, "native_emoji", "", "key");
        ArrayList<Integer> dataList4 = new ArrayList<>();
        update(dataList4, celebration);
        update(dataList4, dinner);
        tabItem4.setNativeSMS(dataList4, R.drawable.ic_emoji_beer);
        smsTabs.add(tabItem4);

        stickoAppItem.mTabs = smsTabs;
        return stickoAppItem;
    }

    /**
     * Appends every value of data to datalist in order, keeping duplicates; an empty array adds
     * nothing.
     */
    public void update(ArrayList<Integer> datalist, Integer[] data) {
        for (int i = 0; i < data.length; i++) {
            datalist.add(data[i]);
        }
    }

    /**
     * Returns the same public field, so callers can also set values on it.
     */
    public MutableLiveData<ArrayList<AppCategoryListItem>> getAppCategoryList() {
        return appCatListLiveData;
    }

    public MutableLiveData<ArrayList<StickoAppItem>> getAppList() {
        return appListLiveData;
    }
}
