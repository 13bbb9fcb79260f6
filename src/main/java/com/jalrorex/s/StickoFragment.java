/*
 * Shows one tab of a sticker pager. Tab 0 lists the apps through StickoAppListAdapter, and any
 * other tab shows the stickers of the app at mAppIndex. The fragment must be built with
 * newInstance, because onCreateView reads its tab index, app index and list from the arguments.
 * Clicks return through the StickerClickListener callbacks and are passed on to SActivity. Some go
 * by direct calls to the host activity, which must therefore be an SActivity. Others start
 * SActivity with an intent whose action tells it how to read the "bitmap" extra. A gallery pick
 * comes back through onActivityResult and is sent on as a file path.
 */
package com.jalrorex.s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.ESViewDataNew;
import com.jalrorex.newux.StickerClickListener;
import com.jalrorex.newux.StickerGridAdapter;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.ETextAdapter;
import com.jalrorex.ui.custom.STextView;
import com.jalrorex.ui.sp.ESSPViewData;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.Utils;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.Random;

public class StickoFragment extends Fragment implements StickerClickListener {
    View mRootView;
    RecyclerView mCategoryList;
    private STextView mSTextView;
    /**
     * onCreateView replaces this empty list with the list taken from the arguments.
     */
    public ArrayList<StickoAppItem> mAppList = new ArrayList<>();
    private int mTabIndex;
    private int mAppIndex;
    public static final String ARG_TAB_INDEX = "tab_index";
    public static final String ARG_APP_INDEX = "app_index";
    public static final String ARG_CAT_INDEX = "cat_index";
    public static final String ARG_SMS_LIST = "sms_list";
    /**
     * These fields refer to the views inflated by this instance.
     */
    private ImageView mAppInstallImage, mPlayDownload;

    public StickoFragment() {
    }

    private ProgressBar progressBar;

    /**
     * The arguments Bundle is restored when the fragment is re-created, so the indices and list
     * survive. Without it, getArguments() returns null and onCreateView throws.
     */
    public static StickoFragment newInstance(int appIndex, int tabIndex, ArrayList<StickoAppItem> appItemList) {
        StickoFragment f = new StickoFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_APP_INDEX, appIndex);
        b.putInt(ARG_TAB_INDEX, tabIndex);
        b.putSerializable(ARG_SMS_LIST, appItemList);
        f.setArguments(b);
        return f;
    }

    private Random mRandom;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_sticko, container, false);

        Bundle b = getArguments();
        mTabIndex = b.getInt(ARG_TAB_INDEX);
        mAppIndex = b.getInt(ARG_APP_INDEX);
        mAppList = (ArrayList<StickoAppItem>) b.getSerializable(ARG_SMS_LIST);

        mCategoryList = (RecyclerView) mRootView.findViewById(R.id.category_list);

        // The column count comes from a resource, so it can differ by configuration;
        // setStickerAdapter replaces it with 3 columns on sticker tabs.
        int columns = getActivity().getResources().getInteger(R.integer.sticko_coverflow_col_count);
        GridLayoutManager glm = new GridLayoutManager(mCategoryList.getContext(), columns);
        mCategoryList.setLayoutManager(glm);


        mAppInstallImage = (ImageView) mRootView.findViewById(R.id.app_install_image);
        progressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mPlayDownload = (ImageView) mRootView.findViewById(R.id.play_download);

        AdView mAdView = (AdView) mRootView.findViewById(R.id.adView);
        // The ad starts hidden; showAds shows it again only when its conditions hold.
        mAdView.setVisibility(View.GONE);

        if (mTabIndex == 0) {
            // Tab 0 is the app list, so clicks report category 0 and the position of the app that
            // was tapped.
            StickoAppListAdapter mCateoryAdapter = new StickoAppListAdapter(getActivity(), mAppList, 0, this);
            mCategoryList.setAdapter(mCateoryAdapter);

        } else {

            showStickers();

        }

        return mRootView;
    }

    public void showStickers() {
        // Tab 0 is the app list, so sticker tab N reads the app's sub-tab N-1; for example,
        // mTabIndex 3 uses mTabs.get(2). mAppIndex must be within mAppList.
        setStickerAdapter(mCategoryList, getActivity(), mAppList.get(mAppIndex), mTabIndex - 1);
        if (Utils.getInstance(getActivity()).showShowADs(getActivity())) {
            showAds(mRootView);
        }

    }

    /**
     * The mTabIndex parameter hides the field and arrives already shifted down by one.
     */
    public void setStickerAdapter(RecyclerView gridView, Activity a, StickoAppItem appItem, int mTabIndex) {
        gridView.setLayoutManager(new GridLayoutManager(a, 3));
        // No adapter is set for this name, so a grid first set up in onCreateView stays empty.
        if (appItem.appName.equals("meme_image")) {
            // meme images get no adapter here
        } else if (appItem.appName.equals("native_emoji")) {
            com.jalrorex.utils.OSubTabItem mTextList = appItem.mTabs.get(mTabIndex);
            ETextAdapter mAdapter = new ETextAdapter(a, mTextList, this);
            gridView.setAdapter(mAdapter);

        } else {
            StickerGridAdapter adapter = new StickerGridAdapter(a, appItem, this);
            gridView.setAdapter(adapter);

        }
    }

    private void showAds(View view) {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // comes first.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();


        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);

        // The ad is shown only when online and when the download image is not visible.
        if (isConnected && mPlayDownload.getVisibility() != View.VISIBLE) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }
    }

    public static final int PICK_FROM_GALLERY = 3000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Only this request code is handled; any other code falls through to the toast below.
            if (requestCode == PICK_FROM_GALLERY) {
                Activity a = getActivity();
                if (resultCode == a.RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Looks up the file path in the MediaStore DATA column for the picked Uri. If
                    // the cursor is null or has no row, the exception goes to the outer catch.
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    String picturePath;
                    try {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        // The cursor is closed even when reading the column throws.
                        cursor.close();
                    }
                    Intent intent = new Intent("image_from_gallery");
                    intent.putExtra("bitmap", picturePath);
                    intent.setClass(getActivity(), SActivity.class);
                    startActivity(intent);
                    // Returning here skips the "not picked" toast, which is shown for a cancelled
                    // pick, null data or any other request code.
                    return;

                }
            }

            Toast.makeText(getActivity(), "You haven'TestV picked Image",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG)
                    .show();
        }

    }


    /**
     * The callbacks with empty bodies do nothing in this fragment.
     */
    @Override
    public void onZalbeZaClick(String sms, String category, String source) {

    }

    @Override
    public void onStickerClick(View v, int position) {

    }

    @Override
    public void onStickerClick(ESViewDataNew item) {

    }

    @Override
    public void onStickerClick(ESSPViewData spViewData) {

    }

    @Override
    public void onStickerClick(String text, SPItem spItem) {

    }

    /**
     * data is the adapter position that StickoAppListAdapter reports, and catIndex is not used
     * here.
     */
    @Override
    public void onStickerClick(View v, int catIndex, int data) {
        ((SActivity) getActivity()).onStickoCoverFlowAppClick(data);
    }

    @Override
    public void onStickerClick(String imageUrl, String lastId, StickoAppItem appItem) {
        String mAppName = appItem.appName;


        // The action tells SActivity how to read the "bitmap" extra. Here it holds a URL. The
        // gallery path sends a file path and the bitmap path leaves the image in
        // FirebaseUtil.currentBitmap.
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", imageUrl);
        // lastId is sent under the "signature" key, next to the URL and the app name.
        intent.putExtra("signature", lastId);
        intent.putExtra("appname", mAppName);
        intent.setClass(getContext(), SActivity.class);
        startActivity(intent);
    }

    @Override
    public void onStickerClick(Bitmap bitmap, String appName) {
        Intent intent = new Intent("image_from_bitmap");
        // The bitmap goes through FirebaseUtil.currentBitmap, as from CActivity: an intent extra is
        // held to the binder transaction limit, which a sticker's Base64 PNG can pass.
        FirebaseUtil.getInstance().currentBitmap = bitmap;
        intent.putExtra("bitmap", "some");
        intent.putExtra("appname", appName);
        intent.setClass(getContext(), SActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onStickerClick(Bitmap bitmap) {
        ((SActivity) getActivity()).onStickerSelect(bitmap);
    }
}
