/*
 * Runs the app's home screen: a ViewPager of tabs from HomePagerAdapter, a bottom sheet of quick
 * links, two floating buttons and a bottom navigation bar whose menu is built from a remotely
 * loaded SPItem. The root SPItem comes either from FirebaseUtil's cache or from the SPViewModel
 * LiveData. updateList fetches the item's Firestore document references in parallel and adds each
 * child to splist. renderUI then either builds the navigation menu or calls show, which hands one
 * item to the current HomeFragment and sets up the frame button. The screen also runs the gallery
 * permission flow and a Play flexible in-app update, whose shared listener is registered when the
 * flow starts and removed on install or destroy.
 */
package com.vm;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adapter.HomePagerAdapter;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.FU;
import com.jalrorex.ui.gallery.Album;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.OUtils;
import com.jalrorex.v.SPFActivity;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;
import com.testing.unittesting.newtest.HomeFragment;
import com.testing.unittesting.newtest.SPListAdapter;
import com.testing.unittesting.newtest.SPViewModel;
import com.testing.unittesting.v.TestV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives bottom navigation selections. Each menu item's id is the index of its entry in
 * mSPItem.splist.
 */
public class SPBottomNavTabActivity extends AppCompatActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {

    public static final int NUMBER_OF_ADS = 5;
    private SPViewModel mSPViewModel;
    private ProgressBar progressBar;
    private SPListAdapter spListAdapter;
    private FloatingActionButton floatingActionButton;
    private ImageView fabFrame;
    /**
     * Set together with mFrameCount in show and sent as extras when fabFrame is tapped. They keep
     * their previous values when a newer item has no frames, but fabFrame is hidden in that case.
     */
    private String mFramePath;
    private int mFrameCount;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private HomePagerAdapter homePagerAdapter;
    private HomeVm mHomeVm;
    private BottomSheetBehavior mBottomSheetBehaviour;
    private ImageView closeBtn;
    private FirebaseAnalytics mFirebaseAnalytics;

    private ImageView IconImg1;
    private ImageView IconImg2;
    private ImageView IconImg3;
    private ImageView IconImg4;
    private ImageView IconImg5;
    /**
     * Holds the five icon views in menu order. renderUI reads it by menu position 0 to 4, so it
     * needs one view for each possible menu slot.
     */
    private ArrayList<ImageView> imageArr = new ArrayList<>();
    private RelativeLayout mCreateBtn;
    private RelativeLayout mDownloadBtn;
    private RelativeLayout mMyStickerBtn;
    private RelativeLayout mStorageBtn;
    BottomNavigationView bottomNavigationView;
    /**
     * Root item whose splist entries back the bottom navigation items. Replaced on each LiveData
     * emission and read when the pager returns to page 0.
     */
    private SPItem mSPItem;
    private RelativeLayout mStickoNew;

    private List<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    /**
     * Becomes true after the first full menu build. Later renderUI calls only show the first
     * entry, and the menu and icons are not rebuilt.
     */
    private boolean isMenuIconLoaded = false;

    /**
     * Stays 0 until the first qualifying back press shows the exit toast. Any back press after
     * that calls super and leaves.
     */
    int backCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.sp_bottom_nav_tab_activity);
        // Scoped to this activity and passed into HomePagerAdapter, so the activity and the
        // pager's fragments work on the same HomeVm instance (album list, native ads).
        mHomeVm = new ViewModelProvider(this).get(HomeVm.class);

        System.out.println("testing SPBottomNavTabActivity");
        FirebaseCrashlytics.getInstance().log("SPBottomNavTabActivity onCreate");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // 1. Get the AppBarLayout (The container for your Tabs)
        View appBarLayout = findViewById(R.id.appbar);

        // With edge-to-edge enabled the app bar would draw under the status bar, so its top
        // padding is set to the status bar inset. Returning CONSUMED stops the insets from
        // reaching the app bar's children.
        if (appBarLayout != null) {
            ViewCompat.setOnApplyWindowInsetsListener(appBarLayout, (v, windowInsets) -> {
                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                // Push the AppBarLayout DOWN by the status bar height
                v.setPadding(
                        v.getPaddingLeft(),
                        systemBars.top,  // <--- CRITICAL: Status Bar Padding
                        v.getPaddingRight(),
                        v.getPaddingBottom()
                );

                return WindowInsetsCompat.CONSUMED;
            });
        }

        // The selected tab text uses the same color as the indicator. Unselected tabs use the grey
        // value.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#00695C"));
        tabLayout.setTabTextColors(
                Color.parseColor("#9e9e9e"),
                Color.parseColor("#00695C")
        );
        homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(),this,mHomeVm);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        viewPager.setAdapter(homePagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // When that package is not installed, the tab strip is hidden but the pager stays, so page
        // 0 is still shown. The event is logged to analytics.
        boolean isWappInstalled = appInstalledOrNot(this, "com.whatsapp");
        if (!isWappInstalled) {
            mFirebaseAnalytics.logEvent("NO_Whataapp_installed",null);
            tabLayout.setVisibility(View.GONE);
        }
        // The sheet is collapsed by the close button, by each quick link before it navigates, and
        // by the first back press while the sheet is expanded.
        mBottomSheetBehaviour = BottomSheetBehavior.from(findViewById(R.id.nestedScrollView));

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // The provider returns the same TestV across recreation, but download() runs again on
        // every onCreate.
        mFontLoader = new ViewModelProvider(this).get(TestV.class);
        mFontLoader.download();

        floatingActionButton = findViewById(R.id.fab);
        floatingActionButton.show();
        // Margins here are raw pixels, not dp. For example, a 48 px navigation bar inset gives
        // bottomMargin 48 + 72 = 120, and a 0 right inset gives rightMargin 16. The insets are
        // returned unconsumed so sibling listeners still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(floatingActionButton, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) v.getLayoutParams();

            // Push up from the bottom edge (nav bar / gesture area)
            params.bottomMargin = systemBars.bottom + 72;

            // Nudge a bit left for the side gesture zone
            params.rightMargin = systemBars.right + 16;

            v.setLayoutParams(params);
            return windowInsets;
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SentRecActivity for a result with the pack folder from FU.getPackName.
                // onActivityResult switches to page 3 only if that activity returns
                // RESULT_CODE_NEW_PACK_ACTIVITY.
                File mFile =  FU.getPackName(SPBottomNavTabActivity.this,"pack",1);
                Intent intent = new Intent();
                intent.putExtra("folder", mFile.getAbsolutePath());
                intent.setClass(BaseApplication.getContext(), SentRecActivity.class);
                startActivityForResult(intent , REQUEST_CODE_NEW_PACK_ACTIVITY);
            }
        });

        fabFrame = findViewById(R.id.fab_frame);
        fabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends mFramePath and mFrameCount as prepared by show, and the file extension
                // "png" that SPFActivity should use. The button is visible only after show found
                // at least one frame.
                mFirebaseAnalytics.logEvent("Freate",null);
                Intent intent = new Intent();
                intent.setClass(SPBottomNavTabActivity.this,SPFActivity.class);
                intent.putExtra("path",mFramePath);
                intent.putExtra("count",mFrameCount);
                intent.putExtra("ext", "png");
                startActivity(intent);
            }
        });

        // storageRef is the storage root. show and renderUI build child paths from it for frame
        // images and menu icons.
        FirebaseApp.initializeApp(getApplicationContext());
        storageRef = FirebaseStorage.getInstance().getReference();

        mRecyclerView = (RecyclerView) findViewById(R.id.category_list);

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        // Starts hidden. renderUI shows it for items with the "bc" handler, and the pager listener
        // shows it whenever page 0 settles.
        bottomNavigationView.setVisibility(View.GONE);

        // Lifts the bar by exactly the navigation bar inset, with no extra offset as the FAB has.
        ViewCompat.setOnApplyWindowInsetsListener(bottomNavigationView, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();

            // Push the BNV up above the navigation bar.
            params.bottomMargin = systemBars.bottom;
            v.setLayoutParams(params);
            return windowInsets;
        });

        IconImg1 = (ImageView) findViewById(R.id.icon_img_1);
        IconImg2 = (ImageView) findViewById(R.id.icon_img_2);
        IconImg3 = (ImageView) findViewById(R.id.icon_img_3);
        IconImg4 = (ImageView) findViewById(R.id.icon_img_4);
        IconImg5 = (ImageView) findViewById(R.id.icon_img_5);
        // Insertion order matters: index i here must match menu item i added in renderUI.
        imageArr.add(IconImg1);
        imageArr.add(IconImg2);
        imageArr.add(IconImg3);
        imageArr.add(IconImg4);
        imageArr.add(IconImg5);

        mCreateBtn = (RelativeLayout) findViewById(R.id.create_btn);
        mDownloadBtn = (RelativeLayout) findViewById(R.id.download_btn);
        mMyStickerBtn = (RelativeLayout) findViewById(R.id.mysticker_btn);
        mStorageBtn = (RelativeLayout) findViewById(R.id.storage_btn);

        mCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Bundle bundle = new Bundle();
                bundle.putString("link_name","create");
                mFirebaseAnalytics.logEvent("quick_link",bundle);

                // The sheet collapses first, and the launch is posted 100 ms later so the collapse
                // starts before the new activity covers the screen.
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The explicit class picks SActivity. The action string "blank_sticker"
                        // travels with the intent for that activity to read.
                        Intent mintest = new Intent("blank_sticker");
                        mintest.setClass(SPBottomNavTabActivity.this, SActivity.class);
                        startActivity(mintest);
                    }
                }, 100);
            }
        });

        mMyStickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Bundle bundle = new Bundle();
                bundle.putString("link_name","my_sticker");
                mFirebaseAnalytics.logEvent("quick_link",bundle);
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // Same collapse-then-launch pattern with a 50 ms delay. The action string "tab_my"
                // is the only difference from the storage link below.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(SPBottomNavTabActivity.this, TabActivity.class);
                        intent.setAction("tab_my");
                        startActivity(intent);
                    }
                }, 50);
            }
        });

        mStorageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Bundle bundle = new Bundle();
                bundle.putString("link_name","storage");
                mFirebaseAnalytics.logEvent("quick_link",bundle);
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(SPBottomNavTabActivity.this, TabActivity.class);
                        // The action "tab_storage" is what sets this link apart from the
                        // my-sticker link that opens the same TabActivity.
                        intent.setAction("tab_storage");
                        startActivity(intent);
                    }
                }, 50);
            }
        });

        icShare = (LinearLayout) findViewById(R.id.ic_share);
        icShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleInvite();
            }
        });

        icPro = (LinearLayout) findViewById(R.id.ic_pro);
        // Hidden at start. The click handler opens ProHelpActivity only once the view has been
        // made visible.
        icPro.setVisibility(View.GONE);
        icPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SPBottomNavTabActivity.this, ProHelpActivity.class);
                startActivity(intent);
            }
        });

        mStickoNew = (RelativeLayout) findViewById(R.id.new_sticker);
        mStickoNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same blank-sticker screen as the create quick link, but immediately,
                // with no sheet collapse or delay.
                if (mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", "blank");
                    mFirebaseAnalytics.logEvent("top_blank_sticker", bundle);
                }
                Intent mintest = new Intent("blank_sticker");
                mintest.setClass(SPBottomNavTabActivity.this, SActivity.class);
                startActivity(mintest);
            }
        });

        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        mSPViewModel = new ViewModelProvider(this).get(SPViewModel.class);

        // A cached root item is rendered at once without subscribing to LiveData, so inAppUpdate
        // is not triggered on this path. onDestroy clears the cache, so the next creation takes
        // the observe path unless something sets it again.
        if (FirebaseUtil.getInstance().getSpItem() != null) {
            mSPItem = FirebaseUtil.getInstance().getSpItem();
            updateList(mSPItem,this);
        } else {
            observeAppCategoryList();
        }

        // The listener acts only when scrolling has reached SCROLL_STATE_IDLE, so getCurrentItem
        // returns the page the user settled on, not one passed mid-swipe.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {
                // 0 = state_idle (Animation finished)
                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    int pos = viewPager.getCurrentItem();

                    // Manage Bottom Nav Visibility
                    bottomNavigationView.setVisibility(View.GONE);
                    // The bar is hidden first and re-shown only for page 0, so every other page
                    // ends with it hidden. If no root item is loaded yet, observeAppCategoryList
                    // is called, which does nothing when already subscribed.
                    if (pos == 0) {
                        bottomNavigationView.setVisibility(View.VISIBLE);
                        if (mSPItem != null) {
                            renderUI(mSPItem);
                        } else {
                            observeAppCategoryList();
                        }
                    }

                    if (pos == 1 || pos == 2 || pos == 3) {
                        // Pages 1 to 3 are cast to HomeFragment and asked to observe their data. A
                        // null fragment is only logged. Pages above 3 just get the hidden bar.
                        HomeFragment fragment = (HomeFragment) homePagerAdapter.getCurrentFragment(pos);
                        if (fragment != null) {
                            fragment.observerData();
                        } else {
                            mFirebaseAnalytics.logEvent("homefragment_page_OBSERVE_D_NULL", null);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An intent without an action backs out at once. Otherwise an expanded sheet is collapsed
        // first. Then the first press sets backCount to 1 with a toast, and the second press
        // exits.
        if (FormatUtil.isNullOrEmpty(getIntent().getAction())) {
            super.onBackPressed();
        } else {
            if (mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                if (backCount == 0) {
                    backCount = 1;
                    Toast.makeText(this, "Press Back Again To Exit " +
                            "The Application.", Toast.LENGTH_LONG).show();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Builds frame_path, then the WAUtil segment, then "frame", each followed by "/". For example,
     * frame_path "frames" and segment "s1" give "frames/s1/frame/", to which show appends "0.png".
     */
    private String getFPath(SPItem item) {
        String fpath = item.frame_path + "/";
        fpath += WAUtil.getInstance().encryptedFPath(item,this)+"/";
        fpath += "frame/";
        return fpath;
    }

    /**
     * The count comes from WAUtil, not from the item's fcount, which show only uses as a gate.
     */
    private int getFrameCount(SPItem item) {
        return WAUtil.getInstance().getFrameCount(item, this);
    }

    /**
     * fabFrame is hidden first, so an item without frames leaves it hidden. It becomes visible
     * only when fcount > 0 and WAUtil reports at least one frame, and then its image is loaded
     * from the first frame file "0.png". Every successful call into the fragment also starts a
     * native ad load on the shared HomeVm.
     */
    private void show(SPItem item) {
        int index = viewPager.getCurrentItem();

        FirebaseCrashlytics.getInstance().log("SPBottomNavTabActivity show inside");
        fabFrame.setVisibility(View.GONE);
        if (item.fcount > 0) {
            mFrameCount = getFrameCount(item);
            if (mFrameCount > 0) {
                fabFrame.setVisibility(View.VISIBLE);
                mFramePath = getFPath(item);
                FirebaseUtil.loadImage(storageRef.child(mFramePath+"0.png"), fabFrame,null);
            }
        }

        HomeFragment fragment = (HomeFragment) homePagerAdapter.getCurrentFragment(index);
        if (fragment != null) {
            fragment.show(item);
            mHomeVm.loadNativeAds();
        } else {
            mFirebaseAnalytics.logEvent("homefragment_SHOW_NULL",null);
        }
    }

    /**
     * Always jumps back to page 0 first. A title equal to "gallery", in any case, opens the
     * gallery, so a splist entry with that name does the same instead of being shown. Otherwise
     * the item id, which renderUI set to the entry's index, picks the splist entry. For example,
     * id 2 shows splist.get(2).
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        viewPager.setCurrentItem(0);
        if (item.getTitle().toString().equalsIgnoreCase("gallery")) {
            handleGalleryClick();
            return true;
        }
        FirebaseCrashlytics.getInstance().log("SPBottomNavTabActivity calling onNav show");
        if (mSPItem != null && !FormatUtil.isNullOrEmpty(mSPItem.splist)) {
            show(mSPItem.splist.get(item.getItemId()));
        } else {
            mFirebaseAnalytics.logEvent("onNavigationItemSelected_SP_NULL",null);
        }

        return true;
    }

    /**
     * Both onCreate and the page-0 handler can call this, and the hasObservers guard keeps a
     * second observer from being registered. Each emission replaces mSPItem, resolves its child
     * documents and checks for a flexible update.
     */
    private void observeAppCategoryList() {
        if (mSPViewModel.getSPList().hasObservers()) {
            return;
        }
        mSPViewModel.getSPList().observe(this, new Observer<SPItem>() {
            @Override
            public void onChanged(final SPItem spItem) {
                mSPItem = spItem;
                updateList(spItem,SPBottomNavTabActivity.this);
                inAppUpdate(AppUpdateType.FLEXIBLE);
            }
        });
    }

    // when data changes
    private void renderUI(SPItem item) {
        // Hides the progress bar in every case. A null item or an empty splist is only logged and
        // changes nothing else.
        FirebaseCrashlytics.getInstance().log("SPBottomNavTabActivity renderUI");
        System.out.println( "testing SPBottomNavTabActivity renderUI");
        progressBar.setVisibility(View.GONE);
        if (item != null && !FormatUtil.isNullOrEmpty(item.splist)) {
            // A handler of "bc", in any case, turns on bottom navigation mode with one menu item
            // per entry. Any other handler shows the root item itself in the current fragment.
            if (!FormatUtil.isNullOrEmpty(item.handler) &&
            item.handler.equalsIgnoreCase("bc")) {
                bottomNavigationView.setVisibility(View.VISIBLE);
                if (isMenuIconLoaded) {
                    // Only i == 0 does anything, so this path shows the first entry again without
                    // rebuilding the menu.
                    for (int i=0;i<item.splist.size();i++) {
                        if (i==0) {
                            show(item.splist.get(0));
                        }
                    }
                    return;
                }

                FirebaseCrashlytics.getInstance().log("SPBottomNavTabActivity renderUI next");
                System.out.println("SPBottomNavTabActivity renderUI next");

                Menu menu = bottomNavigationView.getMenu();
                System.out.println("menu size " + menu.size());
                // Clearing first means a rebuild never keeps items from an earlier root item.
                menu.clear();

                for (int i=0;i<item.splist.size();i++) {
                    if (i==0) {
                        show(item.splist.get(0));
                    }
                    String title = item.splist.get(i).name;
                    String id = item.splist.get(i).id;
                    String icon_count = item.splist.get(i).icon_count;

                    // Only indexes 0 to 4 get menu items. This matches the five icon views in
                    // imageArr and the five-item limit of BottomNavigationView. Entries past index
                    // 4 stay in splist but are not reachable from the menu.
                    if (i<=4) {
                        // After this default the title is never empty, so the icon load below runs
                        // for each of the first five entries.
                        if (FormatUtil.isNullOrEmpty(title)) {title = "Stickers"; }
                        menu.add(Menu.NONE, i, Menu.NONE, title);
                        if (!FormatUtil.isNullOrEmpty(title)) {
                            FirebaseCrashlytics.getInstance().log("SPBottomNavTabActivity renderUI loadImageIcon");
                            System.out.println("SPBottomNavTabActivity renderUI loadImageIcon");
                            // menu.getItem(i) is the item just added. All items use order NONE, so
                            // they keep insertion order and position i equals id i.
                            FirebaseUtil.getInstance().loadImageIcon(getApplicationContext(),storageRef,
                                    menu.getItem(i),imageArr.get(i),icon_count);
                        }
                    }
                }
                // Set only after a full build. The early-return branch above relies on this to
                // skip rebuilding.
                isMenuIconLoaded = true;
            } else {
                FirebaseCrashlytics.getInstance().log("SPBottomNavTabActivity show here");
                show(item);
            }
        } else {
            FirebaseCrashlytics.getInstance().log("SPBottomNavTabActivity renderUI Inside");
            System.out.println("SPBottomNavTabActivity renderUI Inside");
        }
    }

    /**
     * API 33 and above asks for READ_MEDIA_IMAGES, and older versions ask for
     * READ_EXTERNAL_STORAGE. Both use request code 5, which onRequestPermissionsResult matches. If
     * permission is already granted, the fragment is updated at once without calling
     * initAlbumList.
     */
    private void handleGalleryClick() {
        fabFrame.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(SPBottomNavTabActivity.this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                Bundle permissionBundle = new Bundle();
                permissionBundle.putString("permission_for_gallery", "request");
                mFirebaseAnalytics.logEvent("permission_CG", permissionBundle);
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 5);
            } else {
                setAlbumAdapter();
            }
        } else {
            if (ActivityCompat.checkSelfPermission(SPBottomNavTabActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Bundle permissionBundle = new Bundle();
                permissionBundle.putString("permission_for_gallery", "request");
                mFirebaseAnalytics.logEvent("permission_CG", permissionBundle);
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            } else {
                setAlbumAdapter();
            }
        }
    }

    /**
     * Passes a new empty list to the current page's HomeFragment. A missing fragment is only
     * logged to analytics.
     */
    private void setAlbumAdapter() {
        int index = viewPager.getCurrentItem();
        HomeFragment fragment = (HomeFragment) homePagerAdapter.getCurrentFragment(index);
        if (fragment != null) {
            fragment.showAlbum(new ArrayList<>());
        } else {
            mFirebaseAnalytics.logEvent("homefragment_SHOW_A_ADAPTER_NULL",null);
        }
    }

    /**
     * Counts as granted only when exactly one result came back and it is PERMISSION_GRANTED. An
     * empty result array, which happens when the request is interrupted, goes to the reject
     * branch. On grant, HomeVm.initAlbumList runs before the fragment is updated. On reject, the
     * fragment still gets an empty album list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int index = viewPager.getCurrentItem();
        if (requestCode == 5) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Bundle permissionBundle = new Bundle();
                permissionBundle.putString("permission_for_gallery", "grant");
                mFirebaseAnalytics.logEvent("permission_CG", permissionBundle);
                mHomeVm.initAlbumList();
                setAlbumAdapter();
            } else {
                Bundle permissionBundle = new Bundle();
                permissionBundle.putString("permission_for_gallery", "reject");
                mFirebaseAnalytics.logEvent("permission_CG", permissionBundle);
                HomeFragment fragment = (HomeFragment) homePagerAdapter.getCurrentFragment(index);
                if (fragment != null) {
                    fragment.showAlbum(new ArrayList<>());
                } else {
                    mFirebaseAnalytics.logEvent("homefragment_SHOW_ALBUM_RP_NULL",null);
                }
            }
        }
    }

    /**
     * Clears splist first, so re-running for the same root item does not duplicate children. An
     * empty or null document list returns right after the clear, and renderUI is not called.
     * Otherwise every reference is fetched in parallel.
     */
    private void updateList(SPItem spItem, Context context) {
        if (spItem != null && spItem.splist != null) { spItem.splist.clear(); }
        final String isRemoteLoad = OUtils.getInstance().getRemoteStickerCount();
        final List<DocumentReference> items = spItem.list;
        if (items == null || items.size() == 0) { return; }
        List<Task<DocumentSnapshot>> tasks = new ArrayList<>();
        for(DocumentReference item:items) {
            tasks.add(item.get());
        }
        // whenAllSuccess returns results in the order the tasks were added, so splist follows the
        // order of spItem.list. If any fetch fails, this listener never runs and renderUI is not
        // called.
        Tasks.whenAllSuccess(tasks).addOnSuccessListener(new OnSuccessListener<List<Object>>() {
            @Override
            public void onSuccess(List<Object> list) {
                for (Object object : list) {
                    DocumentSnapshot d = (DocumentSnapshot) object;
                    SPItem item = d.toObject(SPItem.class);
                    // toObject returns null for a document that does not exist, and such entries
                    // are skipped rather than added.
                    if (item == null) {
                        continue;
                    }
                    // Each child's id is its Firestore document id. isRemoteLoad, read once before
                    // the fetches, is passed to addSPItem for every child.
                    item.id = d.getId();
                    spItem.addSPItem(SPBottomNavTabActivity.this, item, isRemoteLoad);
                }
                renderUI(spItem);
            }
        });
    }

    /**
     * Clearing the cached root item makes the next creation of this screen load through the
     * ViewModel. Unregistering the install listener stops update callbacks into this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseUtil.getInstance().setSpItem(null);
        if (mAppUpdateManager != null) {
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    /**
     * The invite is logged before the chooser opens. Any exception while building or launching the
     * share intent is caught and dropped, so the tap simply does nothing.
     */
    private void handleInvite() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("share_app", "invite");
            mFirebaseAnalytics.logEvent("share_app", bundle);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "";
            String subject = "ZalbeZa";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareBody = shareBody + "\nZalbeZa: Download This App"
                    + " To Create Any Sticker For WhatsApp.\n\n" +
                    "1. Create Selfie Sticker From Your Own Photo" + " \n\n" +
                    "2. Create Text Stickers By Typing In Your Own Language" + " \n\n" +
                    "3. Create WhatsApp Sticker From Any Image On Your Phone.\n\n" +
                    "4. More Than 10 Millions User Already Using :-)\n\n";

            shareBody = shareBody + "https://play.google.com/store/apps/details?id=com.zalbeza.main" + " \n\n";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Invite Friends Via"));
        } catch (Exception e) {

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the manager cannot find, and that
     * case maps to false.
     */
    private boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }

    /**
     * Selection args fill the placeholders in order: the first two match the MIME types image/webp
     * or image/png, and the third excludes the bucket named "Screenshots". Rows come newest first
     * by DATE_ADDED. The DATA column is read for each row, so the list holds file paths.
     */
    public ArrayList<String> getImagePathList() {
        ArrayList<String> listOfAllImages = new ArrayList();
        Uri uri;
        Cursor cursor;
        int column_index_data;
        String absolutePathOfImage = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = { MediaStore.Images.Media._ID,
                MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_ADDED};
        String[] selectionArgs={"image/webp", "image/png", "Screenshots"};

        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

        cursor = getApplication().getContentResolver().query(uri, projection, "(" + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?) AND " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "<>?", selectionArgs, sortOrder);

        while (cursor.moveToNext()) {
            column_index_data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            absolutePathOfImage = cursor.getString(column_index_data);

            System.out.println("path is "+absolutePathOfImage);
            listOfAllImages.add(absolutePathOfImage);
        }
        cursor.close();
        return listOfAllImages;
    }

    /**
     * Reacts only to the pack activity's request code 6001 paired with result 6002, by moving the
     * pager to page 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("here app onActivityResult");
        if (requestCode == REQUEST_CODE_NEW_PACK_ACTIVITY) {
            if (resultCode == RESULT_CODE_NEW_PACK_ACTIVITY) {
                viewPager.setCurrentItem(3);
            }
        }
    }

    /**
     * The manager is created once and reused, and onDestroy uses the same instance to unregister.
     * An available update whose type is allowed starts the flow with MY_REQUEST_CODE. Otherwise,
     * an update already downloaded brings up the install dialog again.
     */
    private void inAppUpdate(int APPUPDATETYPE) {
        System.out.println("hkbbb inappupdate newwww-->"+Build.VERSION.SDK_INT);
        if (mAppUpdateManager == null) {
            mAppUpdateManager = AppUpdateManagerFactory.create(this);
        }
        Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(APPUPDATETYPE)) {
                // Request the update.
                try {
                    System.out.println("hkbbb inappupdate");
                    InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
                        @Override
                        public void onStateUpdate(@NonNull InstallState state) {
                            System.out.println("install state is -->" + state.installStatus());
                        }
                    };
                    // Registers the shared field listener, the same instance removed on INSTALLED
                    // and in onDestroy.
                    mAppUpdateManager.registerListener(installStateUpdatedListener);
                    mAppUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            APPUPDATETYPE,
                            // The current activity making the update request.
                            this,
                            // Include a request code to later monitor this update request.
                            MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    // Handle the exception
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                // Update already downloaded, offer to install it.
                popupSnackbarForCompleteUpdate();
            }
        });
    }

    /**
     * DOWNLOADED dismisses the downloading dialog and offers install. Because DOWNLOADED is not in
     * the chain below, it is also logged. DOWNLOADING shows the progress dialog, which is created
     * only once. INSTALLED unregisters this listener.
     */
    InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        // after download complete
                        if (mProgressDailog != null && mProgressDailog.isShowing()) {
                            mProgressDailog.dismiss();
                            mProgressDailog = null;
                        }
                        popupSnackbarForCompleteUpdate();
                    }
                    if (state.installStatus() == InstallStatus.DOWNLOADING) {
                        // show progress dailog
                        showProgressDialog();
                    } else if (state.installStatus() == InstallStatus.INSTALLED) {
                        // update installed, stop listening
                        if (mAppUpdateManager != null) {
                            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
                        }

                    } else {
                        Log.i("inappupdate", "InstallStateUpdatedListener: state: " + state.installStatus());
                    }
                }
            };

    /**
     * Shows a non-cancelable dialog. Install calls completeUpdate, which applies the downloaded
     * flexible update and restarts the app. Cancel only closes the dialog, so the download stays
     * pending and the next inAppUpdate call offers it again.
     */
    private void popupSnackbarForCompleteUpdate() {
        final View view = LayoutInflater.from(getApplication()).inflate(R.layout.layout_download_complete, null);
        final AlertDialog successDailog = new AlertDialog.Builder(this).setCancelable(false).setView(view).show();
        final Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        final Button installBtn = (Button) view.findViewById(R.id.install_btn);
        final TextView desc = (TextView) view.findViewById(R.id.desc);
        desc.setText(R.string.in_app_update_success);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.determinateBar);
        progressBar.setVisibility(View.GONE);
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppUpdateManager != null) {
                    mAppUpdateManager.completeUpdate();
                }
                if (successDailog != null) {
                    successDailog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (successDailog != null) {
                    successDailog.dismiss();
                }
            }
        });

    }

    /**
     * A separate dialog from mProgressDailog below. This one belongs to
     * showAndUpdateProgressDialog, while mProgressDailog is the AlertDialog of the update download
     * flow.
     */
    ProgressDialog mProgressDialog;
    AlertDialog mProgressDailog;
    StorageReference storageRef;
    RecyclerView mRecyclerView;
    LinearLayout icShare;
    LinearLayout icPro;
    /**
     * Request code passed to startUpdateFlowForResult when the update flow is started.
     */
    public int MY_REQUEST_CODE = 777;
    AppUpdateManager mAppUpdateManager;
    /**
     * Pairs with RESULT_CODE_NEW_PACK_ACTIVITY: only that request and result together make
     * onActivityResult switch to page 3.
     */
    private static final int REQUEST_CODE_NEW_PACK_ACTIVITY = 6001;
    public static final int RESULT_CODE_NEW_PACK_ACTIVITY = 6002;
    private ArrayList<Album> mAlbumList = new ArrayList<>();
    TestV mFontLoader;
    /**
     * The null check means repeated DOWNLOADING events reuse one dialog. It shares the
     * download-complete layout, but shows the progress bar and cancel button and hides install.
     * Cancel dismisses it and sets the field to null, so a later DOWNLOADING event builds a new
     * one.
     */
    private void showProgressDialog() {
        if (mProgressDailog == null) {
            final View view = LayoutInflater.from(getApplication()).inflate(R.layout.layout_download_complete, null);
            mProgressDailog = new AlertDialog.Builder(this).setCancelable(false).setView(view).show();
            final Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
            final Button installBtn = (Button) view.findViewById(R.id.install_btn);
            final TextView desc = (TextView) view.findViewById(R.id.desc);
            desc.setText(R.string.in_app_downloading);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.determinateBar);
            progressBar.setVisibility(View.VISIBLE);
            installBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProgressDailog != null) {
                        mProgressDailog.dismiss();
                        mProgressDailog = null;
                    }
                }
            });
        }
    }

    /**
     * Creates and shows a cancelable dialog on the first call. While mProgressDialog stays
     * non-null, later calls do nothing.
     */
    public void showAndUpdateProgressDialog(int progress) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.ProgressDialog);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("Downloading...");
            mProgressDialog.show();
        }
    }
}
