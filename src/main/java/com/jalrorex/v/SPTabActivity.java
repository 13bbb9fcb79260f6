/*
 * Activity that draws edge to edge and places a sticker fragment in its container, with its tab
 * strip and pager kept hidden. It handles the result of request code 200 by logging analytics
 * events and updating the shared UtilVM status. The interstitial logic matches the grid screen:
 * roughly half of the openings request an ad when ads are enabled. A loaded ad is shown on back
 * press, and dismissing it finishes the activity.
 */
package com.jalrorex.v;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.jalrorex.sapp.StickoActivity;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.Utils;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;
import com.testing.unittesting.newtest.SPStickerFragment;
import com.vm.TabAdapter;
import com.vm.UtilVM;
import com.vm.pojo.TestRootItem;

import java.util.ArrayList;
import java.util.Random;

public class SPTabActivity extends StickoActivity {
    FirebaseAnalytics mFirebaseAnalytics;

    UtilVM mUtilVM;

    InterstitialAd mInterstitialAd;
    SPItem mSPItem;
    public static final String ACTION_MY = "tab_my";
    public static final String ACTION_STORAGE = "tab_storage";

    private static final int STICKER_PREVIEW_DISPLAY_LIMIT = 5;

    private ViewPager viewPager;
    private TabAdapter adapter;
    private TabLayout tabLayout;

    ArrayList<TestRootItem> mRootItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // Read from the FirebaseUtil singleton at creation time and used only as the analytics
        // label in onActivityResult; it may be null there.
        mSPItem = FirebaseUtil.getInstance().getSpItem();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_tab_list);
        // Pads the content view by the system bar insets at the top and bottom so it does not draw
        // under the status or navigation bars. Returning CONSUMED stops child views from applying
        // the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, insets.top, 0, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        initInterstitialAd();

        FirebaseUtil.getInstance().getSpItem();

        // The provider is scoped to this activity, so the same UtilVM instance survives
        // configuration changes and receives the status update from onActivityResult.
        mUtilVM = new ViewModelProvider(this).get(UtilVM.class);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // The tabs and pager are hidden because the visible content comes only from the fragment
        // placed in R.id.container below.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace swaps out any fragment already in the container for a new one created with index
        // 0.
        fragmentTransaction.replace(R.id.container, SPStickerFragment.newInstance(0));
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The fallback to "unknown" keeps the "packname" parameter present in every event, even
        // when no item was loaded.
        final String identifier = mSPItem != null ? mSPItem.printStr(this) : "unknown";
        // Results for any other request code are ignored.
        if (requestCode == 200) {

            // A cancel that carries data is logged only if it includes a "validation_error" extra.
            // A cancel with no data logs an update event and shows the not-added dialog.
            if (resultCode == Activity.RESULT_CANCELED) {

                if (data != null) {

                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("error", validationError);
                        bundle.putString("packname", identifier);
                        mFirebaseAnalytics.logEvent("error_add_downpack", bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("packname", identifier);
                    mFirebaseAnalytics.logEvent("update_add_downpack", bundle);
                    new StickerPackNotAddedMessageFragment().show(getSupportFragmentManager(), "sticker_pack_not_added");

                }

            } else {
                // Any result code other than RESULT_CANCELED, such as RESULT_OK, counts as success
                // and marks the status as added.
                Bundle bundle = new Bundle();
                bundle.putString("packname", identifier);
                mFirebaseAnalytics.logEvent("success_pack_download", bundle);
                mUtilVM.updateStatus(UtilVM.STATUS_ADDED);
            }
        }

    }


    @Override
    public void onBackPressed() {

        // Showing a loaded ad defers the back navigation; finish runs when the ad is dismissed.
        if (Utils.getInstance(this).showShowADs(this)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The ads check runs again here because onCreate calls this method without checking first.
     * Only a nextInt(2) result of 1 leads to a request.
     */
    private void initInterstitialAd() {

        if (!Utils.getInstance(this).showShowADs(this)) {
            return;
        }
        if (new Random().nextInt(2) != 1) {
            return;
        }
        requestNewInterstitial();
    }

    /**
     * The ad loads asynchronously, so a back press before onAdLoaded navigates normally.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.zalbeza_interst), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the field stops the same ad from being shown again, and
                                // finish completes the back press that the ad interrupted.
                                mInterstitialAd = null;
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the field null, so back presses skip the ad.
                        mInterstitialAd = null;
                    }
                });
    }
}
