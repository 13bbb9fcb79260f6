/*
 * Hosts a two-page pager: page 0 is a grid of apps grouped by category, and page 1 shows stickers
 * for the chosen app or for a "pro" placeholder item. At startup the activity observes the
 * category list from a view model, and it builds the pager only when that list arrives, so the
 * adapter callbacks can read mAppCategoryList. Grid clicks reach onAppClick, which stores the
 * category and app indexes that the adapter reads when it rebuilds page 1, then switches to that
 * page and swaps the right-hand menu for the tab strip. Interstitial ads load outside instant
 * mode. Pressing back on page 1 shows a loaded ad first, and the ad's dismiss callback then
 * returns to page 0.
 */
package com.jalrorex.newux;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.common.view.ISlidingTab;
import com.android.common.view.SlidingTabLayout;
import com.jalrorex.s.CatViewPager;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.Utils;
import com.bumptech.glide.signature.ObjectKey;
import com.lannolix.pojo.AppCategoryListItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.Random;

public class AppCategoryActivity extends AppCompatActivity
        implements OnAppClickListener {
    /**
     * Index of the selected app within the selected category's app list; -1 marks the "pro"
     * placeholder set by ShowPro, and the adapter reads it when building page 1.
     */
    public int mAppIndex = 0;
    /**
     * Index into mAppCategoryList of the category that page 1 draws from; it stays 0 until
     * onAppClick sets it.
     */
    public int mCatIndex;
    StorageReference storageRef;
    /**
     * Null until the view model's first emission; getItem and setIconDrawable dereference it, so
     * the adapter is created only after that emission.
     */
    ArrayList<AppCategoryListItem> mAppCategoryList;
    CatViewPager mViewPager;
    SlidingTabLayout mSlidingTabLayout;
    RelativeLayout rightMenuContainer;
    private RelativeLayout mStickoNew;
    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    LinearLayout icShare;
    LinearLayout icPro;
    InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressBar progressBar;
    private AppGridVM mAppGridVM;
    /**
     * Static, so the value outlives this instance; it is reassigned only when the launching intent
     * carries data, and otherwise the previous value stays.
     */
    public static boolean isInstant;

    @Override
    public void onBackPressed() {
        // On page 1, back returns to the grid (possibly through an ad) instead of closing the
        // activity.
        if (mViewPager != null && (mViewPager.getCurrentItem() > 0)) {
            showMainMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_category);
        // The view model is scoped to this activity, so the list survives configuration changes;
        // LiveData delivers values only once the activity is started, so onChanged runs after
        // progressBar has been found below.
        mAppGridVM = new ViewModelProvider(this).get(AppGridVM.class);
        observeAppCategoryList();
        FirebaseApp.initializeApp(getApplicationContext());
        // Create a storage reference from our app
        storageRef = FirebaseStorage.getInstance().getReference();
        if (getIntent().getData() != null) {
            // Instant mode is detected by a host marker appearing anywhere in the text of the
            // launching URI; ads are skipped in that mode.
            isInstant = getIntent().getData().toString().indexOf("instant-app.example") != -1;
        }
        if (!isInstant) {
            initInterstitialAd();
        }


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Logged as the string "true" or "false".
        bundle.putString("instant_app", "" + isInstant);
        mFirebaseAnalytics.logEvent("instant_app", bundle);

        progressBar = findViewById(R.id.progressBar);
        rightMenuContainer = findViewById(R.id.right_menu_layout);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is installed as the action bar so that getSupportActionBar below is
        // non-null, but it stays hidden.
        toolbar.setVisibility(View.GONE);

        // Stores the launching intent's action, which may be null, as the current package name in
        // the shared Utils instance.
        Utils.getInstance(this).setCurrentPackageName(getIntent().getAction());
        getSupportActionBar().setIcon(R.drawable.chat_face);

        // Page 0 arrangement: right-hand menu visible and tabs hidden; onPageSelected keeps this
        // pairing afterwards.
        rightMenuContainer.setVisibility(View.VISIBLE);
        mSlidingTabLayout.setVisibility(View.GONE);

        icShare = findViewById(R.id.ic_share);
        icShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleInvite();
            }
        });

        icPro = findViewById(R.id.ic_pro);
        icPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPro();
            }
        });


        mStickoNew = findViewById(R.id.new_sticker);
        mStickoNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", "blank");
                    mFirebaseAnalytics.logEvent("blank_sticker",
                            bundle);
                }
                // Starts SActivity explicitly, using an action string that matches the logged
                // event name.
                Intent intent = new Intent("blank_sticker");
                intent.setClass(AppCategoryActivity.this, SActivity.class);
                startActivity(intent);
            }
        });

    }

    private void showMainMenu() {
        // Showing an ad defers the page change: the dismiss callback clears mInterstitialAd and
        // calls this method again, and the else branch then moves to page 0.
        if (Utils.getInstance(this).showShowADs(this) && mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else if (mViewPager != null && (mViewPager.getCurrentItem() > 0)) {
            mViewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Logs a share event and opens a text chooser; any exception from logging or starting the
     * chooser is caught and ignored.
     */
    private void handleInvite() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("share_app", "invite");
            mFirebaseAnalytics.logEvent("share_app", bundle);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ZalbeZa");
            String sAux = "\nYou must try this amazing app to share stickers to whatsapp, facebook and all others.\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=com.zalbeza.main \n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(sendIntent, "Invite Friends Via"));
        } catch (Exception e) {
        }
    }


    /**
     * Runs on each emission of the category list, building a new adapter against the latest list.
     */
    private void showStickers() {
        // Set up the ViewPager with the sections adapter.
        mViewPager = (CatViewPager) findViewById(R.id.pager);
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        // The custom tab view must be set before setViewPager, which builds the tabs.
        mSlidingTabLayout.setCustomTabView(R.layout.custom_tab, R.id.tab_textview);
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping is enabled only away from page 0, so from the grid the user reaches page
                // 1 only through a click that sets the indexes first.
                mViewPager.setPagingEnabled(i > 0);
                if (i > 0) {
                    rightMenuContainer.setVisibility(View.GONE);
                    mSlidingTabLayout.setVisibility(View.VISIBLE);
                } else {
                    rightMenuContainer.setVisibility(View.VISIBLE);
                    mSlidingTabLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void ShowPro() {
        // Does nothing until the list has loaded and the pager exists.
        if (mAppSectionsPagerAdapter == null) return;
        // -1 makes getItem and setIconDrawable build the "pro" placeholder instead of indexing the
        // app list.
        mAppIndex = -1;
        // Because getItemPosition returns POSITION_NONE, both pages are recreated so page 1 picks
        // up the new index; re-attaching the tab layout redraws the tab icons.
        mAppSectionsPagerAdapter.notifyDataSetChanged();
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(1, true);
        rightMenuContainer.setVisibility(View.GONE);
        mSlidingTabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAppClick(int categoryIndex, int appPosition) {

        // Example: tapping the third app in category 1 gives categoryIndex 1 and appPosition 2, so
        // page 1 shows StickerFragment for mAppCategoryList.get(1).getAppList().get(2).
        mCatIndex = categoryIndex;
        mAppIndex = appPosition;
        // The adapter is non-null here because the grid that raises this click exists only after
        // showStickers has run.
        mAppSectionsPagerAdapter.notifyDataSetChanged();
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(1, true);
        rightMenuContainer.setVisibility(View.GONE);
        mSlidingTabLayout.setVisibility(View.VISIBLE);
        // Preloads the ad that back navigation from page 1 may show.
        if (!isInstant) requestNewInterstitial();

    }

    /**
     * An inner class, so it reads the activity's current indexes and list each time a page is
     * built.
     */
    public class AppSectionsPagerAdapter extends FragmentStatePagerAdapter implements ISlidingTab {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position != 0) {
                // Fetched even for the pro placeholder, so mCatIndex must still be a valid
                // category index.
                AppCategoryListItem categoryListItem = mAppCategoryList.get(mCatIndex);
                StickoAppItem appItem;
                if (mAppIndex == -1) {
                    appItem = new StickoAppItem();
                    appItem.appName = "pro";
                    appItem.iconURL = "2/general/angry/1.png";
                } else {
                    appItem = categoryListItem.getAppList().get(mAppIndex);
                }
                fragment = StickerFragment.newInstance(appItem);
            } else {
                // Page 0 receives the full list, the current category and this activity as its
                // click listener.
                fragment = AppGridFragment.newInstance(mAppCategoryList, mCatIndex,
                        AppCategoryActivity.this);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages: the grid and the sticker page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Section " + (position + 1);
        }

        @Override
        public int getIconDrawableId(int i) {
            // Returns 0 for every position; tab icons are set through setIconDrawable instead.
            return 0;
        }

        @Override
        public void setIconDrawable(int position, ImageView image) {
            if (position == 0) {
                image.setImageResource(R.drawable.ic_category);
            } else {
                StickoAppItem appItem;
                if (mAppIndex == -1) {
                    appItem = new StickoAppItem();
                    appItem.appName = "pro";
                    appItem.iconURL = "2/general/angry/1.png";
                } else {
                    appItem = mAppCategoryList.get(mCatIndex).getAppList().get(mAppIndex);
                }
                // native_emoji items use local tab icon resources; position - 1 is 0 for page 1,
                // which picks the first tab's icon.
                if (appItem.appName.equals("native_emoji")) {
                    image.setImageResource(appItem.mTabs.get(position - 1).iconRes);
                } else if (mAppIndex != -1) {
                    String path = appItem.iconURL;
                    String timeStamp = appItem.date;
                    // This local shadows the field; the item's date serves as the Glide signature,
                    // so a changed date forces a fresh load instead of a cached icon.
                    StorageReference storageRef = AppCategoryActivity.this.storageRef.child(path);
                    GlideApp.with(BaseApplication.getContext())
                            .load(storageRef)
                            .signature(new ObjectKey(timeStamp))
                            .into(image);

                }

            }

        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead of
            // keeping old fragments.
            return POSITION_NONE;
        }
    }
    private void observeAppCategoryList() {
        // The observer is tied to this activity's lifecycle, so it stops when the activity is
        // destroyed.
        mAppGridVM.getAppCategoryList().observe(this,new Observer<ArrayList<AppCategoryListItem>>() {
            @Override
            public void onChanged(ArrayList<AppCategoryListItem> categoryListItems) {
            //hide progressbar
            progressBar.setVisibility(View.GONE);
            // save the items in a member for future
           mAppCategoryList = categoryListItems;
            showStickers();
            }
        });
    }

    private void initInterstitialAd() {
        Random rand = new Random();
        int random = rand.nextInt(3);
        // Loads the first interstitial at startup.
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads asynchronously with the ad unit id from resources; success stores the ad and
        // failure clears the field, so showMainMenu only ever sees a ready ad or null.
        InterstitialAd.load(this, getResources().getString(R.string.zalbeza_interst), adRequest,
                new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A shown interstitial is not reused: the field is cleared, a new ad is
                        // requested, and showMainMenu then moves to page 0 because the field is
                        // null.
                        mInterstitialAd = null;
                        requestNewInterstitial();
                        showMainMenu();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }


}
