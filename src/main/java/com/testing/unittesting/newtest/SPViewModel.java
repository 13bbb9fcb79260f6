/*
 * Loads one Firestore document as an SPItem as soon as the view model is built, and hands it to
 * observers through LiveData. The constructor starts the read, the completion callback writes the
 * result into SPLiveData, and getSPList returns that same LiveData. Because LiveData keeps its
 * last value, an observer that subscribes after the read has finished still receives the item.
 */
package com.testing.unittesting.newtest;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalrorex.utils.OUtils;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vm.WAUtil;

import java.util.ArrayList;

public class SPViewModel extends AndroidViewModel {
    private FirebaseRemoteConfig remoteConfig;
    public static String KEY = "app_old_version";
    public static String KEY_ANDROID_URL = "android_url";
    public static String KEY_ANDROID_WEBSITE = "android_website";

    private static int SP_DB_VERSION = 2;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays without a value until a read succeeds. It is public, so callers can also reach and
     * write it directly.
     */
    public MutableLiveData<SPItem> SPLiveData;

    public SPViewModel(Application application) {
        super(application);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);

        SPLiveData = new MutableLiveData<>();

        // The read starts before any observer can attach, and the listener it sets up is the only
        // writer of SPLiveData in this class.
        getList();
    }



    private void getList() {
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        CollectionReference spCollectionRef = WAUtil.getInstance().getRootDocument(firebaseFirestore);
        // Uses get(), a single read rather than a snapshot listener, so later changes to the
        // document on the server are not pushed here.
        OUtils.getInstance().getDocument(spCollectionRef)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        // A failed read leaves SPLiveData untouched, so observers see no value and
                        // no error.
                        if (!task.isSuccessful()) {

                            return;
                        }

                        DocumentSnapshot snapshot = task.getResult();

                        // A document that does not exist is treated like a failure, and nothing is
                        // published.
                        if (!snapshot.exists()) {

                            return;
                        }

                        SPItem mainSPItem = snapshot.toObject(SPItem.class);
                        // Copies the document id onto the item, since the mapped object is built
                        // from the document's fields.
                        mainSPItem.id = snapshot.getId();

                        ArrayList<DocumentReference> refList = mainSPItem.list;


                        if (mainSPItem == null) {
                            mFirebaseAnalytics.logEvent("SPViewModel_mainSPItem_NULL",null);
                            FirebaseCrashlytics.getInstance().log("SPViewModel mainSPItem Found NULL");
                            return;
                        }



                        // Task listeners added without an executor run on the main thread, which
                        // is where setValue may be called.
                        SPLiveData.setValue(mainSPItem);

                    }
                });
    }


    /**
     * If the field has been cleared, it logs the event to Analytics and Crashlytics and puts an
     * empty LiveData in its place. That new instance gets the item only if the pending read
     * completes afterwards, because the callback writes to whatever the field holds at that
     * moment.
     */
    public LiveData<SPItem> getSPList() {
        if ((SPLiveData == null)) {
            mFirebaseAnalytics.logEvent("SPViewModel_SPLiveData_NULL",null);
            FirebaseCrashlytics.getInstance().log("SPViewModel SPLiveData Found NULL");

            SPLiveData = new MutableLiveData<>();
        }
        return SPLiveData;
    }




}
