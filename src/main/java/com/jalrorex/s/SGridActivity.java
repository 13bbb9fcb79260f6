package com.jalrorex.s;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.common.view.ISlidingTab;
import com.android.common.view.SlidingTabLayout;
import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.utils.IODataBaseListner;
import com.jalrorex.utils.OUtils;
import com.jalrorex.utils.Utils;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.ArrayList;

/**
 * The sticker grid of the old UI. It reads the app catalogue (categories of OAppItem) from the
 * Realtime Database through OUtils and shows it as CustomFragment pages: page 0 lists the
 * categories, the pages after it show the chosen app (one per emoji tab for "native_emoji", else a
 * sticker page and a merged-sticker page).
 * <p>
 * Started with the action set to the package the stickers go to (kept as the current package
 * name) and, to open an app, the extras app_index and cat_index (CustomFragment, GridFragment) or
 * page_index (StickoCoverFlowFragment: the app's position in OUtils.getStickoAppList()). The
 * ChatHeadService and other apps of the maker start it by component name with no extras: it then
 * opens on the category page.
 */
public class SGridActivity extends AppCompatActivity implements IODataBaseListner {

    /**
     * True while the app runs as an instant app (opened through an instant-app.example link):
     * CustomFragment and SActivity then offer the install page instead of the gallery and shares.
     */
    public static boolean isInstant;

    public static final String ARG_PAGE_INDEX = "page_index";

    private ArrayList<OCategoryListItem> mCatList;
    private int mAppIndex;
    private int mCatIndex;
    private int mPageIndex;
    private boolean mShowApp;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    private StorageReference storageRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coverflow_images);
        storageRef = FirebaseStorage.getInstance().getReference();
        if (getIntent().getData() != null) {
            isInstant = getIntent().getData().toString().indexOf("instant-app.example") != -1;
        }
        Utils.getInstance(this).setCurrentPackageName(getIntent().getAction());

        mAppIndex = getIntent().getIntExtra(CustomFragment.ARG_APP_INDEX, 0);
        mCatIndex = getIntent().getIntExtra(CustomFragment.ARG_CAT_INDEX, 0);
        mPageIndex = getIntent().getIntExtra(ARG_PAGE_INDEX, -1);
        mShowApp = getIntent().hasExtra(CustomFragment.ARG_APP_INDEX) || mPageIndex >= 0;
        // CustomFragment's category page shows a gallery row at index 1 of its list while the
        // storage permission is granted (OCategoryListAdapter), and counts cat_index in that
        // list. The catalogue read here has no such row.
        if (mCatIndex > 1 && ActivityCompat.checkSelfPermission(this,
                Utils.readImagesPermission()) == PackageManager.PERMISSION_GRANTED) {
            mCatIndex--;
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        OUtils.getInstance().initStorage(this, this);
    }

    @Override
    public void onSuccess(DataSnapshot dataSnapshot) {
        // The database delivers the whole tree again on every change, and OUtils keeps the
        // listeners of earlier screens: the pages are built from the first delivery only.
        if (mAppSectionsPagerAdapter != null || isFinishing()) {
            return;
        }
        ArrayList<OCategoryListItem> catList = OUtils.getInstance().getCategoryList(dataSnapshot);
        if (catList.isEmpty()) {
            return;
        }
        mCatList = catList;
        if (mPageIndex >= 0) {
            selectStickoApp(mPageIndex);
        }
        if (mCatIndex < 0 || mCatIndex >= mCatList.size()
                || mAppIndex < 0 || mAppIndex >= mCatList.get(mCatIndex).mApps.size()) {
            mCatIndex = 0;
            mAppIndex = 0;
            mShowApp = false;
        }
        showStickers();
    }

    @Override
    public void onError(DatabaseError error) {
        Log.w("SGridActivity", "catalogue not read", error.toException());
    }

    @Override
    public void onRempteConfigSuccess() {
    }

    /**
     * Turns a position in the flat list of own apps into the category and app indexes.
     */
    private void selectStickoApp(int position) {
        ArrayList<OAppItem> apps = OUtils.getInstance().getStickoAppList();
        if (position >= apps.size()) {
            return;
        }
        OAppItem app = apps.get(position);
        for (int c = 0; c < mCatList.size(); c++) {
            int a = mCatList.get(c).mApps.indexOf(app);
            if (a != -1) {
                mCatIndex = c;
                mAppIndex = a;
                return;
            }
        }
    }

    private void showStickers() {
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        if (mShowApp) {
            mViewPager.setCurrentItem(1, false);
        }
        mSlidingTabLayout.setCustomTabView(R.layout.custom_tab, R.id.tab_textview);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    private OAppItem getSelectedApp() {
        return mCatList.get(mCatIndex).mApps.get(mAppIndex);
    }

    public class AppSectionsPagerAdapter extends FragmentStatePagerAdapter implements ISlidingTab {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own copy of the list: the category page adds its gallery row to
            // the list it is given.
            if (position == 0) {
                // The category page reads its indexes only for its (hidden) download banner, and
                // category 0 always holds an app.
                return CustomFragment.newInstance(0, 0, 0, new ArrayList<>(mCatList));
            }
            return CustomFragment.newInstance(mAppIndex, position, mCatIndex, new ArrayList<>(mCatList));
        }

        @Override
        public int getCount() {
            OAppItem app = getSelectedApp();
            if (app.mAppName.equals("native_emoji")) {
                return app.mTabs.size() + 1;
            }
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getIconDrawableId(int position) {
            return 0;
        }

        @Override
        public void setIconDrawable(int position, ImageView view) {
            if (position == 0) {
                view.setImageResource(R.drawable.ic_category);
                return;
            }
            OAppItem app = getSelectedApp();
            if (app.mAppName.equals("native_emoji")) {
                view.setImageResource(app.mTabs.get(position - 1).iconRes);
                return;
            }
            GlideApp.with(BaseApplication.getContext())
                    .load(storageRef.child(app.iconURL))
                    .signature(new ObjectKey(app.mSignatureDate))
                    .into(view);
        }
    }
}
