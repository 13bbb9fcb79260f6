/*
 * Loads the app's listing data and settings through one lazily created shared instance. It
 * attaches listeners to the Firebase Realtime Database, turns snapshots into app, category and
 * sticker lists, reads a Firestore document into mRitem, and fetches Remote Config to resolve the
 * website, store URL and messaging topics. Database results reach callers through the static
 * dataBaseListner, and each parsing method reads fixed child paths from the DataSnapshot it is
 * given. getCategoryList fills mCategoryList, which getStickoAppList reads later, and setRC fills
 * mRC, which the website, URL and count getters read. Small SharedPreferences wrappers and view
 * helpers round it out.
 */
package com.jalrorex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.s.OAppItem;
import com.jalrorex.s.OCategoryListItem;
import com.lannolix.pojo.RItem;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.zalbeza.main.R;
import com.testing.unittesting.newtest.SPViewModel;
import com.vm.WAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OUtils {

    public static final String DEBUG_FOLDER = "zalbeza/debug";
    public static final int MAX_DEBUG_FILE = 25;
    public static final String APP_FOLDER = "zalbeza";
    /**
     * Fallback values: getWebsite and getRemoteStickerCount return these when mRC is null or
     * Remote Config yields an empty string.
     */
    public static String DEFAULT_WEBSITE = "ZalbeZa.com";
    public static String DEFAULT_REMOTE_COUNT = "30";
    /**
     * Joined with a package id, both for DEFAULT_URL and for the remote value in getAndroidUrl.
     */
    public static String URL_PREFIX = "https://play.google.com/store/apps/details?id=";

    /**
     * Starts as a default RItem, so the flag getters at the end of the class return that object's
     * defaults until getDocument's asynchronous read finds a document and replaces it.
     */
    public RItem mRitem = new RItem();

    public static int MASK_PAINT_FLAGS = 1;
    public static PorterDuff.Mode MASK_MODE = PorterDuff.Mode.DST_IN;
    /**
     * A new xfermode is built on every call, so a change to MASK_MODE affects only later calls.
     */
    public static PorterDuffXfermode newMaskXfermode() {
        PorterDuffXfermode xfermode = new PorterDuffXfermode(MASK_MODE);
        return xfermode;
    }

    FirebaseStorage storage = FirebaseStorage.getInstance();

    FirebaseDatabase database = FirebaseDatabase.getInstance();

    DatabaseReference myDataBaseRef;
    DatabaseReference writeDataBaseRef;
    /**
     * Static and shared by every ValueEventListener this class registers. Each initStorage call
     * overwrites it, so callbacks from listeners registered earlier also go to the newest one.
     * initCoverflowStorage does not set it and uses whatever was stored last.
     */
    static IODataBaseListner dataBaseListner;

    public static final int mStorageVersion = 2;
    public static final int mDebugVersion = 2;

    /**
     * Null until getCategoryList first runs, then replaced wholesale on each call;
     * getStickoAppList returns an empty list while it is null.
     */
    private ArrayList<OCategoryListItem> mCategoryList;

    private static OUtils instance;

    private OUtils() {}

    /**
     * The constructor is private, so every caller shares this one object and all its instance
     * state: mRC, mRitem, mCategoryList and the database references.
     */
    public static OUtils getInstance() {
        if(instance == null)
        {
            instance = new OUtils();
        }
        return instance;
    }

    /**
     * Stores the listener, turns on disk persistence once, then attaches the root listener in
     * readConfig. Each call registers one more root listener.
     */
    public void initStorage(Context context,IODataBaseListner ndataBaseListner) {
        dataBaseListner = ndataBaseListner;
        // Persistence has to be enabled before the getReference calls in readConfig or
        // initCoverflowStorage. The flag keeps the call to one per singleton, whichever of the two
        // init methods runs first.
        if(!calledAlready) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            calledAlready = true;
        }
        readConfig(ndataBaseListner);
    }

    boolean calledAlready = false;

    /**
     * Returns the "landing" reference at once, without waiting. The root document read runs in the
     * background and only updates mRitem when it completes, so flag getters called right after
     * this still see the previous mRitem.
     */
    public DocumentReference getDocument(CollectionReference cr)
    {
        DocumentReference docRef = WAUtil.getInstance().getRootDocument(cr);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    // A failed read or a missing document leaves mRitem as it was.
                    if (document.exists()) {
                        RItem ritem = document.toObject(RItem.class);
                        mRitem = ritem;
                    }
                }
            }
        });

        CollectionReference main = WAUtil.getInstance().getMainCollection(docRef);

        DocumentReference landing = main.document("landing");
        return landing;
    }

    /**
     * Like initStorage, but it listens on the child path db instead of the root and skips
     * readConfig, so onRempteConfigSuccess is not called from here.
     */
    public void initCoverflowStorage(Context context,IODataBaseListner ndataBaseListner,String db) {
        if(!calledAlready) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            calledAlready = true;
        }

        // Overwrites myDataBaseRef, so a later saveData writes "temp" beneath db rather than
        // beneath the root.
        myDataBaseRef = database.getReference(db);
        myDataBaseRef.keepSynced(true);
        myDataBaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataBaseListner.onSuccess(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("hkb", "Failed to read value.", error.toException());
                dataBaseListner.onError(error);
            }
        });
    }

    /**
     * Walks every child of "4/apps" in snapshot order and builds one OAppPageItem per app, with
     * one OSubTabItem per entry under its "category" node. The result is also stored in the
     * mAppList field.
     */
    public ArrayList<OAppPageItem> getAppList(DataSnapshot snapshot) {
        DataSnapshot mDataSnapshot = snapshot.child("4/apps");

        Iterable<DataSnapshot> mAppsDataSnaps = mDataSnapshot.getChildren();

        mAppList = new ArrayList<OAppPageItem>();
        Iterator<DataSnapshot> mAppsDataSnapsItr = mAppsDataSnaps.iterator();

        //iterate over the top level keys
        for (int k=-1; mAppsDataSnapsItr.hasNext(); ) {
            DataSnapshot appSnap = mAppsDataSnapsItr.next();
            k++;

            //get the value of the property name
            String name = appSnap.child("name").getValue(String.class);
            Log.d("hkb","app name is : " + appSnap.toString());

            String ap = appSnap.child("package").getValue(String.class);
            String[] apList = {ap};

            // Each app node needs "external", "show" and "date", and each category needs "count"
            // and "date", because these values are unboxed into primitives.
            boolean isExternalApp = appSnap.child("external").getValue(Boolean.class);
            boolean isShow = appSnap.child("show").getValue(Boolean.class);
            int date = appSnap.child("date").getValue(Integer.class);

            Log.d("hkb",date+"app name is : " + name);
            // For the third app (k = 2) the path is "2/app/2/", and its first category gets
            // "2/app/2/category/0/".
            String path = "2"  + "/" + "app" + "/" + k + "/";
            ArrayList<OSubTabItem> mTabs = new ArrayList<OSubTabItem>();
            DataSnapshot appDataSnapshot = appSnap.child("category");
            Iterable<DataSnapshot> appDataSnaps = appDataSnapshot.getChildren();
            //iterate over the objects under each top level key
            int item = -1;
            for (DataSnapshot singlSnap : appDataSnaps) {
                item++;
                int countSingle = singlSnap.child("count").getValue(Integer.class);
                int date1 = singlSnap.child("date").getValue(Integer.class);

                Log.d("hkb",date1+"category name is : " + singlSnap.toString());
                OSubTabItem subTabItem = new OSubTabItem(countSingle,5,name,path+"category/"+item+"/",""+date1);
                mTabs.add(subTabItem);
            }

            OAppPageItem mAppPageItem = new OAppPageItem(mTabs,path,name);
            mAppPageItem.setPackageId(apList,isExternalApp,isShow,""+date);
            // An app named "native_emoji" keeps its path and package data, but getExtraMeme
            // replaces its tabs with the four built-in tabs.
            if(name.equals("native_emoji")) {
                mAppList.add(getExtraMeme(mAppPageItem));
            }
            else {
                mAppList.add(mAppPageItem);
            }
        }
        return mAppList;
    }

    private FirebaseRemoteConfig mRC;
    /**
     * mRC must be set before the two setPrefString calls, because getWebsite and getAndroidUrl read it.
     * Those calls store the resolved values in preferences.
     */
    public void setRC(Context context,FirebaseRemoteConfig rc) {
        mRC = rc;

        OUtils.getInstance().setPrefString(context,SPViewModel.KEY_ANDROID_WEBSITE,OUtils.getInstance().getWebsite());
        OUtils.getInstance().setPrefString(context,SPViewModel.KEY_ANDROID_URL,OUtils.getInstance().getAndroidUrl());
        // Runs last, so the topic name uses the sticker count from the config just stored.
        subscribe(context);
    }

    /**
     * Subscribes to two messaging topics: one named from the remote sticker count and
     * "country_all". The completion handlers take no action on either outcome.
     */
    private void subscribe(Context context) {
        String remoteStickerCount = OUtils.getInstance().getRemoteStickerCount();
        // With the default count "30" the topic is "country_30".
        String rstr = "country_" + remoteStickerCount;
        FirebaseMessaging.getInstance().subscribeToTopic(rstr)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                        }
                    }
                });

        FirebaseMessaging.getInstance().subscribeToTopic("country_all")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                        }
                    }
                });
    }

    private ArrayList<OAppPageItem> mAppList;
    /**
     * Same parsing as getAppList with less logging, but it builds a local list and leaves the
     * mAppList field untouched.
     */
    private ArrayList<OAppPageItem> fetchAppListing(DataSnapshot snapshot) {
        DataSnapshot mDataSnapshot = snapshot.child("4/apps");

        Iterable<DataSnapshot> mAppsDataSnaps = mDataSnapshot.getChildren();

        ArrayList<OAppPageItem> mAppList = new ArrayList<OAppPageItem>();
        Iterator<DataSnapshot> mAppsDataSnapsItr = mAppsDataSnaps.iterator();

        //iterate over the top level keys
        for (int k=-1; mAppsDataSnapsItr.hasNext(); ) {
            DataSnapshot appSnap = mAppsDataSnapsItr.next();
            k++;

            //get the value of the property name
            String name = appSnap.child("name").getValue(String.class);

            String ap = appSnap.child("package").getValue(String.class);
            String[] apList = {ap};

            boolean isExternalApp = appSnap.child("external").getValue(Boolean.class);
            boolean isShow = appSnap.child("show").getValue(Boolean.class);
            int date = appSnap.child("date").getValue(Integer.class);

            String path = "2"  + "/" + "app" + "/" + k + "/";
            ArrayList<OSubTabItem> mTabs = new ArrayList<OSubTabItem>();
            DataSnapshot appDataSnapshot = appSnap.child("category");
            Iterable<DataSnapshot> appDataSnaps = appDataSnapshot.getChildren();
            //iterate over the objects under each top level key
            int item = -1;
            for (DataSnapshot singlSnap : appDataSnaps) {
                item++;
                int countSingle = singlSnap.child("count").getValue(Integer.class);
                int date1 = singlSnap.child("date").getValue(Integer.class);

                Log.d("hkb",date1+"category name is : " + singlSnap.toString());
                OSubTabItem subTabItem = new OSubTabItem(countSingle,5,name,path+"category/"+item+"/",""+date1);
                mTabs.add(subTabItem);
            }

            OAppPageItem mAppPageItem = new OAppPageItem(mTabs,path,name);
            mAppPageItem.setPackageId(apList,isExternalApp,isShow,""+date);
            if(name.equals("native_emoji")) {
                mAppList.add(getExtraMeme(mAppPageItem));
            }
            else {
                mAppList.add(mAppPageItem);
            }
        }
        return mAppList;
    }

    /**
     * Keeps only apps that are neither named "gallery" nor "web" and are not marked external,
     * preserving snapshot order.
     */
    public ArrayList<OAppPageItem> getCoverFlowList(DataSnapshot snapshot) {
        ArrayList<OAppPageItem> entry = new ArrayList<OAppPageItem>();
        ArrayList<OAppPageItem> mAppList = fetchAppListing(snapshot);
        for(int k = 0;k<mAppList.size();k++)
        {
            OAppPageItem mAppPageItem = mAppList.get(k);
            Log.d("hkb",mAppPageItem.mAppName+"app  name is : " + mAppPageItem.isExternalApp);
            if(!mAppPageItem.mAppName.equals("gallery") && !mAppPageItem.mAppName.equals("web") && !mAppPageItem.isExternalApp) {
                Log.d("hkb",mAppPageItem.mAppName+"app  added is : " + mAppPageItem.isExternalApp);
                entry.add(mAppPageItem);
            }
        }
        return entry;
    }

    /**
     * Returns the Remote Config value under SPViewModel.KEY, falling back to DEFAULT_REMOTE_COUNT
     * when mRC is null or the value is empty.
     */
    public String getRemoteStickerCount() {
        if(mRC != null) {
            String key = mRC.getString(SPViewModel.KEY);
            if(FormatUtil.isNullOrEmpty(key)) {
                key = DEFAULT_REMOTE_COUNT;
            }
            return key;
        }
        return DEFAULT_REMOTE_COUNT;
    }

    /**
     * Returns the remote website value, or DEFAULT_WEBSITE when there is no config yet or the
     * value is empty.
     */
    public String getWebsite() {
        String key = DEFAULT_WEBSITE;
        if(mRC != null) {
            key = mRC.getString(SPViewModel.KEY_ANDROID_WEBSITE);
            if (FormatUtil.isNullOrEmpty(key)) {
                key = DEFAULT_WEBSITE;
            }
        }
        return key;
    }

    /**
     * Store URL used when no remote package id is available.
     */
    public static String DEFAULT_URL = URL_PREFIX + "com.zalbeza.main";
    /**
     * The remote value is treated as a package id, not a full URL: a value "a.b" yields URL_PREFIX
     * + "a.b". A null mRC or an empty value yields DEFAULT_URL.
     */
    public String getAndroidUrl() {
        String key = DEFAULT_URL;
        if(mRC != null) {
            key = mRC.getString(SPViewModel.KEY_ANDROID_URL);
            if(FormatUtil.isNullOrEmpty(key)) {
                key = DEFAULT_URL;
            }
            else {
                key = URL_PREFIX + key;
            }
        }
        return key;
    }

    /**
     * Returns 1 if the package manager cannot find this app's own package.
     */
    public static int getApplicationVersionCode(Context context) {
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Code point lists that getExtraMeme copies into sub-tab lists. update appends them in array
     * order, so reordering an array reorders its tab.
     */
    private Integer[] smiles = {128522,128523,128524,128525,128526,128527,128538,128539,128540,128541,128542,
            128543,128554,128555,128556,128557,128558,128559,128587,128588,128589,128590,128591,
            128082,128083,128084,128087,128129,
            128512,128513,128514,128515,128516,128517,128518,128519,128521,128528,128529,
            128530,128531,128532,128533,128534,128535,128536,128537,128544,128545,128546,128547,
            128548,128549,128550,128551,128552,128553,128560,128561,128562,128563,128564,128565,
            128566,128567,128581,128582,128583};

    private Integer[] celebration = {128163,128165,127755,127756,127866,127867,127882,127872,127873,127874,
            127878,127879,127880,127881,128081,128144};

    private Integer[] hands = {128170,128074,128075,128076,128077,128078,128079,128070,128071,128072,128073,128080,
            9757,9994,9995,9996};

    private Integer[] flowers = {127802,127803,127804,127807,127799,127800,127801,127808,127809};

    private Integer[] hearts = {128139,128143,128154,128155,
            128156,128157,128158,128159,128145,128146,128147,128148,
            128149,128150,128151,128152};

    private Integer[] otherSmiley = {127917,127886,128012,128013,128014,128015,128027,128028,128029,128030,
            128031,128042,128043,128044,128045,128046,128047,128058,128059,128110,128111,128122,
            128123,128124,128125,128126,128127,128570,128571,128572,128573,128574,128575,128586,127877,
            128000,128001,128002,128003,128004,128005,128006,128007,128008,128009,128016,128017,
            128018,128019,128020,128021,128022,128023,128024,128025,128032,128033,128034,128035,
            128036,128037,128038,128039,128040,128041,128048,128049,128050,128051,
            128052,128053,128054,128055,128056,128057,128102,128103,128104,128105,
            128112,128113,128114,128115,128116,128117,128118,128119,128120,128121,
            128128,128130,128131,128134,128135,128520,128568,128569,128576,128584,128585};

    private Integer[] dinner = {127834,127835,127836,127837,127838,127839,127850,127851,127852,127853,
            127854,127855,127868,127828,127829,127830,127831,127841,
            127842,127846,127847,127848,127849,127856,127858,127859,127860,127861,127863,127864,127865,127888,9749};

    /**
     * Replaces the page's tabs with four fixed OSubTabItems: the first holds smiles, the second
     * flowers then hearts, the third hands then otherSmiley, the fourth celebration then dinner.
     * It mutates the passed item and returns that same object.
     */
    private OAppPageItem getExtraMeme(OAppPageItem mAppPageItem) {
        ArrayList<OSubTabItem> subTabs = new ArrayList<>();

        String[] pkg = {""};

        OSubTabItem item = new OSubTabItem(0,0,"native_emoji","","key");
        ArrayList<Integer> list = new ArrayList<Integer>();
        update(list,smiles);
        item.setNativeSMS(list, R.drawable.ic_emoji);
        subTabs.add(item);

        OSubTabItem item1 = new OSubTabItem(0,0,"native_emoji","","key");
        ArrayList<Integer> list2 = new ArrayList<Integer>();
        update(list2,flowers);
        update(list2,hearts);
        item1.setNativeSMS(list2, R.drawable.ic_emoji_love);
        subTabs.add(item1);

        OSubTabItem item2 = new OSubTabItem(0,0,"native_emoji","","key");
        ArrayList<Integer> list3 = new ArrayList<Integer>();
        update(list3,hands);
        update(list3,otherSmiley);
        item2.setNativeSMS(list3, R.drawable.ic_emoji_hand);
        subTabs.add(item2);

        OSubTabItem item3 = new OSubTabItem(0,0,"native_emoji","","key");
        ArrayList<Integer> list4 = new ArrayList<Integer>();
        update(list4,celebration);
        update(list4,dinner);
        item3.setNativeSMS(list4, R.drawable.ic_emoji_beer);
        subTabs.add(item3);

        mAppPageItem.mTabs = subTabs;
        return mAppPageItem;
    }

    /**
     * The same four tabs as the OAppPageItem overload, applied to an OAppItem from
     * getCategoryList. Both overloads must be edited together to keep the tab sets alike.
     */
    private OAppItem getExtraMeme(OAppItem mAppPageItem) {
        ArrayList<OSubTabItem> subTabs = new ArrayList<>();

        String[] pkg = {""};

        OSubTabItem item = new OSubTabItem(0,0,"native_emoji","","key");
        ArrayList<Integer> list = new ArrayList<Integer>();
        update(list,smiles);
        item.setNativeSMS(list, R.drawable.ic_emoji);
        subTabs.add(item);

        OSubTabItem item1 = new OSubTabItem(0,0,"native_emoji","","key");
        ArrayList<Integer> list2 = new ArrayList<Integer>();
        update(list2,flowers);
        update(list2,hearts);
        item1.setNativeSMS(list2, R.drawable.ic_emoji_love);
        subTabs.add(item1);

        OSubTabItem item2 = new OSubTabItem(0,0,"native_emoji","","key");
        ArrayList<Integer> list3 = new ArrayList<Integer>();
        update(list3,hands);
        update(list3,otherSmiley);
        item2.setNativeSMS(list3, R.drawable.ic_emoji_hand);
        subTabs.add(item2);

        OSubTabItem item3 = new OSubTabItem(0,0,"native_emoji","","key");
        ArrayList<Integer> list4 = new ArrayList<Integer>();
        update(list4,celebration);
        update(list4,dinner);
        item3.setNativeSMS(list4, R.drawable.ic_emoji_beer);
        subTabs.add(item3);

        mAppPageItem.mTabs = subTabs;

        return mAppPageItem;
    }

    /**
     * Appends every element of array to list in order; neither argument may be null.
     */
    public void update(ArrayList<Integer> list,Integer[] array)
    {
        for(int k =0;k<array.length;k++)
        {
            list.add(array[k]);
        }
    }

    private void readConfig(IODataBaseListner ndataBaseListner) {
        dataBaseListner = ndataBaseListner;
        if(dataBaseListner != null) {
            // Fires synchronously before any database data arrives, so the listener's
            // remote-config callback always comes before its first onSuccess.
            dataBaseListner.onRempteConfigSuccess();
        }
        // Listens on the whole database root. keepSynced keeps that data cached locally, and the
        // listener fires once with the current value and again on every change.
        myDataBaseRef = database.getReference();
        myDataBaseRef.keepSynced(true);
        myDataBaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataBaseListner.onSuccess(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                dataBaseListner.onError(error);
            }
        });
    }

    /**
     * Writes the list under key "0" of the "temp" child. setValue replaces the whole "temp" node,
     * so earlier entries under it are dropped. myDataBaseRef must already be set by readConfig or
     * initCoverflowStorage.
     */
    public void saveData(ArrayList<GraphItem> mItemList) {
        DatabaseReference writeDataBaseRef = myDataBaseRef.child("temp");
        Map<String, Object> mapValues = new HashMap<>();
        mapValues.put("0", mItemList);
        writeDataBaseRef.setValue(mapValues);
    }

    public static final String ROOT = "root";

    public static final String SGN_DB = "1";
    public static final int mDBVersion = 4;

    public static final String mDataBaseCodeS = "s1";

    public static final String IS_APP_KEY = "isAPPKey";

    /**
     * The view must already be laid out with nonzero width and height, since Bitmap.createBitmap
     * rejects a zero size. The view is drawn at its current size into a new ARGB_8888 bitmap that
     * the caller owns.
     */
    public static Bitmap captureView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    /**
     * Reads "temp" back as a list of lists: one inner list per child key, each holding the
     * GraphItems under it in order. Right after saveData there is one inner list, the one under
     * "0".
     */
    public ArrayList<ArrayList<GraphItem>> getStickerList(DataSnapshot snapshot) {
        DataSnapshot mDataSnapshot = snapshot.child("temp");

        Iterable<DataSnapshot> mDataSnapshots = mDataSnapshot.getChildren();

        ArrayList<ArrayList<GraphItem>>  result = new ArrayList<>();
        for (DataSnapshot singleDataSnapshot :  mDataSnapshots) {
            Iterable<DataSnapshot> items = singleDataSnapshot.getChildren();

            ArrayList<GraphItem> mController = new ArrayList<>();
            for (DataSnapshot controllerSnapshot : items  ) {
                GraphItem controller = controllerSnapshot.getValue(GraphItem.class);
                mController.add(controller);
            }
            result.add(mController);
        }
        return result;
    }

    /**
     * Flattens every category's apps into one list, skipping apps named "gallery" or "web" and
     * those marked external. An app listed in two categories appears twice.
     */
    public ArrayList<OAppItem> getStickoAppList() {
        ArrayList<OAppItem> entry = new ArrayList<>();
        if(mCategoryList == null) return entry;
        for(int k = 0;k<mCategoryList.size();k++) {
            OCategoryListItem mCategoryItem = mCategoryList.get(k);
            for(int c = 0;c<mCategoryItem.mApps.size();c++) {
                if(!mCategoryItem.mApps.get(c).mAppName.equals("gallery") && !mCategoryItem.mApps.get(c).mAppName.equals("web") && !mCategoryItem.mApps.get(c).mIsExternal) {
                    entry.add(mCategoryItem.mApps.get(c));
                }
            }
        }
        return entry;
    }

    /**
     * Locale key tried first for each app in getCategoryList. It takes TEMP_ID's value when the
     * instance is built, because the static field is set when the class loads.
     */
    private String mSomeId = TEMP_ID;
    public static String TEMP_ID = "general";
    /**
     * Builds one OCategoryListItem per child of "4/category", reading the apps under each
     * category's "app" node through their "locale" entries. The result is also kept in
     * mCategoryList for getStickoAppList.
     */
    public ArrayList<OCategoryListItem> getCategoryList(DataSnapshot snapshot) {
        DataSnapshot mDataSnapshot = snapshot.child("4/category");

        Iterable<DataSnapshot> mAppsDataSnaps = mDataSnapshot.getChildren();
        Iterator<DataSnapshot> mAppsDataSnapsItr;
        mCategoryList = new ArrayList<>();
        for (DataSnapshot appSnap : mAppsDataSnaps) {
            DataSnapshot appsDS = appSnap.child("app");
            //get the value of the property name
            String catName = appSnap.child("name").getValue(String.class);
            mAppsDataSnapsItr = appsDS.getChildren().iterator();

            //iterate over the top level keys
            ArrayList<OAppItem> apps = new ArrayList<>();
            while (mAppsDataSnapsItr.hasNext()) {
                DataSnapshot child = mAppsDataSnapsItr.next();

                DataSnapshot dslang = child.child("locale");
                // fall back to the default locale when the configured one is missing
                String localeId = mSomeId;
                DataSnapshot lang = dslang.child(localeId);

                // If the node for mSomeId is absent it retries with TEMP_ID, and if that is absent
                // too the app is skipped entirely.
                if(lang.getValue() == null)
                {
                    localeId = TEMP_ID;
                    lang = dslang.child(localeId);
                    if(lang.getValue() == null)
                    {
                        continue;
                    }
                }


                //get the value of the property name
                String name = lang.child("name").getValue(String.class);
                Log.d("hkbcat","app name is : " + name);

                // "self" is the package value when the locale entry has no "package" child.
                String ap = "self";
                DataSnapshot packSnapshot = lang.child("package");
                if(packSnapshot.getValue() != null) {
                    ap = packSnapshot.getValue(String.class);
                }
                DataSnapshot displaySnap = lang.child("display");

                // A missing "display" counts as shown; only an explicit false hides the app.
                if(displaySnap.getValue() ==null ||   displaySnap.getValue(Boolean.class))
                {
                    int type = 0;
                    DataSnapshot typeSnap = lang.child("img_type");
                    if(  typeSnap.getValue() != null)
                        type = typeSnap.getValue(Integer.class);

                    // "date" and "count" must exist on every shown locale entry, because they are
                    // unboxed into ints, while "img_type" defaults to 0.
                    int date = lang.child("date").getValue(Integer.class);

                    Log.d("hkbcat",date+"app name is : " + name);
                    // For locale "general" and name "x" the path is "2/general/x/"; unlike
                    // getAppList, it is keyed by name, not by index.
                    String path = "2"  + "/" + localeId + "/" + name + "/";
                    int count = lang.child("count").getValue(Integer.class);

                    OAppItem mAppPageItem =new OAppItem(path,name,count,type);
                    mAppPageItem.setPackageId(ap,""+date);
                    // Only type 2 entries read the eight part counts, and all eight must be
                    // present.
                    if(type == 2) {
                        int mCountFace = lang.child("face_count").getValue(Integer.class);
                        int mCountLip = lang.child("lip_count").getValue(Integer.class);
                        int mCountHair = lang.child("hair_count").getValue(Integer.class);
                        int mCountDress = lang.child("dress_count").getValue(Integer.class);
                        int mCountHand = lang.child("hand_count").getValue(Integer.class);
                        int mCountEye = lang.child("eye_count").getValue(Integer.class);
                        int mCountLeg = lang.child("leg_count").getValue(Integer.class);
                        int mCountGlass = lang.child("glass_count").getValue(Integer.class);

                        mAppPageItem.mCountFace = mCountFace;
                        mAppPageItem.mCountHair = mCountHair;
                        mAppPageItem.mCountHand = mCountHand;
                        mAppPageItem.mCountLip = mCountLip;
                        mAppPageItem.mCountDress = mCountDress;
                        mAppPageItem.mCountEye = mCountEye;
                        mAppPageItem.mCountLeg = mCountLeg;
                        mAppPageItem.mCountGlass = mCountGlass;
                    }

                    if(name.equals("native_emoji")) {
                        apps.add(getExtraMeme(mAppPageItem));
                    }
                    else {
                        apps.add(mAppPageItem);
                    }
                }
            }
            OCategoryListItem tt = new OCategoryListItem(catName);
            tt.setApps(apps);
            // A category whose apps were all skipped or hidden is left out of the result.
            if(apps.size() > 0)
            {
                mCategoryList.add(tt);
            }
        }
        return mCategoryList;
    }

    /**
     * Sets a GridLayoutManager with spItem.ccount spans and its default vertical orientation; no
     * adapter is set here.
     */
    public void bind(Context context,SPItem spItem, RecyclerView recyclerview) {
        GridLayoutManager horizontalGridLayoutManager =
                new GridLayoutManager(context,spItem.ccount);
        recyclerview.setLayoutManager(horizontalGridLayoutManager);
    }

    /**
     * Returns 2 only when the child at position has document ref children and a handler of "grid"
     * or "hlist". Otherwise, including an empty or null splist, it returns 1. position must be a
     * valid index into a non-empty splist.
     */
    public static int getType(SPItem spItem,int position) {
        if(spItem.splist == null || spItem.splist.size() == 0) return 1;
        SPItem titem =spItem.splist.get(position);
        if(spItem.splist.get(position).getDocumentRefChildCount() > 0 && titem.handler.equals("sc") == false
        && titem.handler.equals("bc") == false) {
            if(titem.handler.equals("grid") || titem.handler.equals("hlist"))
            return 2;
        }
        return 1;
    }

    /**
     * Returns "" when the key is absent or the read throws.
     */
    public String getPrefString(Context context,String key) {

        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            return settings.getString( key, "");
        }
        catch (Exception e) {

        }
        return "";
    }

    /**
     * commit writes synchronously on the calling thread, and any exception is swallowed, so a
     * failed write leaves no trace.
     */
    public void setPrefString(Context context,String key,String value) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(key, value);
            editor.commit();
        }
        catch (Exception e) {

        }
    }

    /**
     * Falls back to defaultvalue when the key is absent or the read throws.
     */
    public Boolean getPrefBoolean(Context context,String key,boolean defaultvalue) {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            return settings.getBoolean( key, defaultvalue);
        }
        catch (Exception e) {

        }
        return defaultvalue;
    }

    public void setPrefBoolean(Context context,String key,boolean value) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
        catch (Exception e) {

        }
    }

    /**
     * Stores the URL under "url" plus pack, so pack "abc" uses key "urlabc"; getUrl must be given
     * the same pack string.
     */
    public void setUrl(Context context,String pack,String url) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("url"+pack, url);
            editor.commit();
        }
        catch (Exception e) {

        }
    }

    public String getUrl(Context context,String keyurl) {

        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            return settings.getString( "url" + keyurl, "");
        }
        catch (Exception e) {

        }
        return "";
    }

    /**
     * Does nothing once mRC is set, so fetching repeats on each call only until the first
     * activation has completed through setRC.
     */
    public void handleForceUpgrade(Context context) {

        if (mRC != null) return;

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        // Settings and defaults are applied asynchronously; fetchVersion starts without waiting
        // for them.
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchVersion(remoteConfig,context);
    }

    private void fetchVersion(final FirebaseRemoteConfig remoteConfig, final Context context) {
        remoteConfig.fetch(86400) // 24 hours
                .addOnCompleteListener( new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // setRC runs once activation completes, whether or not it succeeded,
                            // so the website and URL are stored from whatever config is then
                            // active.
                            remoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(Task<Boolean> activateTask) {
                                    setRC(context,remoteConfig);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Returns 0 when mRitem is null, otherwise the loaded or default document's field, like the
     * three boolean getters below, which return false when it is null.
     */
    public int getCropFrameCount() {
        if(mRitem != null)
        return mRitem.crop_frame_count;
        else
            return 0;
    }

    public boolean isTenorBannerAd() {
        if(mRitem != null)
        return mRitem.tenor_banner_ad;
        else
            return false;
    }

    public boolean isTenorStickoLink() {
        if(mRitem != null)
        return mRitem.tenor_sticko_link;
        else
            return false;
    }

    public boolean isSerachLink() {
        if(mRitem != null)
        return mRitem.search_link;
        else
            return false;
    }

    /**
     * Falls back to 26 only when mRitem is null, and otherwise returns the document's value,
     * including a default RItem's value before the read completes.
     */
    public int minSdkGifTextSupport() {
        if(mRitem != null)
        return mRitem.min_sdk_gif_text;
        else
            return 26;
    }
}
