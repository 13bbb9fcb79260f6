/*
 * Shows a two-column grid of items whose adapter is built from the launching intent's "path",
 * "count" and "ext" extras, and adds advertising when the ads check allows it. A banner appears
 * only when a network connection exists. An interstitial is requested on roughly half of the
 * screen openings. When one has loaded, a back press shows it instead of leaving. Dismissing it
 * clears the field and finishes the activity, so the back action is completed by the ad callback
 * rather than by onBackPressed.
 */
package com.jalrorex.v;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.custom.FAdapter;
import com.jalrorex.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;

import java.util.Random;

public class SPFActivity extends AppCompatActivity {
    FirebaseAnalytics mFirebaseAnalytics;
    RecyclerView recyclerView;

    /**
     * Filled from the "count" extra, falling back to 0 when the extra is absent.
     */
    private int count = 0;
    /**
     * Overwritten in onCreate by getStringExtra, which returns null when the "ext" extra is
     * missing, so the empty default does not survive.
     */
    private String ext = "";

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.f_sticker_grid);

        recyclerView = (RecyclerView) findViewById(R.id.sticker_list);
        String path = getIntent().getStringExtra("path");

        count = getIntent().getIntExtra("count",0);
        ext = getIntent().getStringExtra("ext");

        FAdapter adapter = new FAdapter(this, path, count,ext);
        // The second argument sets two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        AdView adView = (AdView) findViewById(R.id.adView);
        // The banner starts hidden so it stays hidden when ads are disabled; showAds is the only
        // place that makes it visible again.
        adView.setVisibility(View.GONE);
        if (Utils.getInstance(this).showShowADs(this)) {
            showAds();
            initInterstitialAd();
        }
    }

    /**
     * Loads the banner only when the active network is connected or connecting; with no active
     * network, netInfo is null and the banner remains gone.
     */
    private void showAds() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Check for network connections
        boolean isConnected = (netInfo != null && netInfo.isConnectedOrConnecting());
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        if (isConnected == false)
            return;

        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

        // When an interstitial is loaded, showing it replaces the normal back navigation. The
        // activity then finishes in the dismissal callback. Without a loaded ad, or with ads
        // disabled, back behaves normally.
        if (Utils.getInstance(this).showShowADs(this)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    /**
     * nextInt(2) yields 0 or 1, so a request is made only when it returns 1, which is about half
     * the time; otherwise back presses navigate directly.
     */
    private void initInterstitialAd() {

        if (!Utils.getInstance(this).showShowADs(this)){
            return;
        }
        if (new Random().nextInt(2) != 1) {
            return;
        }
        requestNewInterstitial();
    }


    /**
     * Loading is asynchronous, and mInterstitialAd is set only when a load succeeds, so a back
     * press that comes before then just navigates back.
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
                                // Clearing the field stops a second show of the same ad, and
                                // finish completes the back press that the ad interrupted.
                                mInterstitialAd = null;
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the field null, so back navigation proceeds without
                        // an ad.
                        mInterstitialAd = null;
                    }
                });
    }
}
