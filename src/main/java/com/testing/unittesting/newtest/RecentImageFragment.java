/*
 * Shows recent images from the activity's HomeVm as a single-column list and, once read permission
 * is granted, mixes native ads into it. onCreateView binds the adapter to that list at once.
 * observerData checks the permission and either starts loading ads or asks for it, and
 * onRequestPermissionsResult resumes after a grant. Loaded ads are inserted into a copy of the
 * list that goes to the adapter. Sticker clicks open SActivity with the chosen image.
 */
package com.testing.unittesting.newtest;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.ESViewDataNew;
import com.jalrorex.newux.StickerClickListener;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.sp.ESSPViewData;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.Utils;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;
import com.testing.unittesting.viewmodel.WAImageViewModel;
import com.vm.HomeVm;

import java.util.ArrayList;
import java.util.List;

public class RecentImageFragment extends HomeFragment implements StickerClickListener {

    public static final String ARG_STICKER_INDEX = "sticker_index";
    /**
     * Number of ads asked for in one load; a short image list may take fewer, as traced in
     * insertAdsInImageList.
     */
    public static final int NUMBER_OF_ADS = 5;
    RecyclerView mRecyclerView;
    AdView mAdView;

    private HomeVm mHomeVm;
    private WAImageViewModel mViewModel;
    /**
     * Plain image paths from HomeVm; ads only ever go into a copy, so this list stays ad-free.
     */
    private ArrayList<Object> mImageList = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    RecentImageAdapter recentImageAdapter;
    private List<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    public static RecentImageFragment newInstance() {
        return new RecentImageFragment();
    }

    /**
     * Asks for NUMBER_OF_ADS native ads in one batch, after destroying those of any earlier load.
     */
    private void loadNativeAds() {
        destroyNativeAds();

        AdLoader.Builder builder = new AdLoader.Builder(getContext(), getString(R.string.native_ad_home));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        System.out.println("native ad loaded success outside");
                        // A native ad loaded successfully, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        mNativeAds.add(ad);
                        // The list is rebuilt only once the loader has nothing left pending, so a
                        // full batch triggers one adapter update instead of one per ad.
                        if (!adLoader.isLoading()) {
                            System.out.println("native ad loaded success inside");
                            insertAdsInImageList();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A native ad failed to load; insert the ads loaded so far into the list.
                        Log.e(
                                "MainActivity",
                                "The previous native ad failed to load. Attempting to"
                                        + " load another.");
                        // On a failed load the ads gathered so far are still inserted, so a partly
                        // filled batch is shown.
                        insertAdsInImageList();
                        System.out.println("native ad loaded error");
                    }
                })
                .build();
        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_image_fragment_layout, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mRecyclerView = view.findViewById(R.id.sticker_list);
        // WAImageViewModel is scoped to this fragment, while HomeVm comes from the activity, so
        // its image path list is shared by the activity's fragments.
        mViewModel = new ViewModelProvider(this).get(WAImageViewModel.class);
        mHomeVm = new ViewModelProvider(getActivity()).get(HomeVm.class);
        mAdView = (AdView) view.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);

        initData();
        return view;
    }

    @Override
    public void observerData() {
        super.observerData();
        // Utils chooses which read permission to check; 7777 is the request code matched in
        // onRequestPermissionsResult.
        String permission = Utils.readImagesPermission();
        if (ActivityCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            System.out.println("walist stickers observerData 0");
            observeWAList();
        } else {
            System.out.println("walist stickers observerData 1");
            requestPermissions(new String[]{permission}, 7777);
        }
    }

    @Override
    public void onStickerClick(ESViewDataNew esViewDataNew) {

    }

    @Override
    public void onStickerClick(ESSPViewData esViewDataNew) {

    }

    @Override
    public void onStickerClick(Bitmap bitmap) {

    }

    @Override
    public void onStickerClick(String urlSignature, String bitmapString,StickoAppItem appItem) {
        // The urlSignature argument goes under the "bitmap" key and bitmapString under
        // "signature"; SActivity gets the action, these extras and the app name.
        Intent i = new Intent("image_from_url");
        i.putExtra("bitmap", urlSignature);
        i.putExtra("signature", bitmapString);
        i.putExtra("appname", appItem.appName);
        i.setClass(getActivity(), SActivity.class);
        startActivity(i);
    }

    @Override
    public void onStickerClick(String path, SPItem spItem) {
        // Same action as the other URL paths, but with an empty signature and the item's bottom
        // margin added.
        Intent i = new Intent("image_from_url");
        i.putExtra("bitmap", path);
        i.putExtra("signature", "");
        i.putExtra("appname", spItem.name);
        i.putExtra("bottom_margin",spItem.bottom_margin);
        i.setClass(getActivity(), SActivity.class);
        startActivity(i);
    }

    @Override
    public void onZalbeZaClick(String urlSignature, String bitmapString, String s) {
        Intent i = new Intent("image_from_url");
        i.putExtra("bitmap", urlSignature);
        i.putExtra("zalbeza", bitmapString);
        i.putExtra("appname", s);
        i.setClass(getActivity(), SActivity.class);
        startActivity(i);
    }

    @Override
    public void onStickerClick(Bitmap signatureBitmap,String name) {
        Intent i = new Intent("image_from_bitmap");
        // The bitmap goes through FirebaseUtil.currentBitmap, as from CActivity: an intent extra is
        // held to the binder transaction limit, which a sticker's Base64 PNG can pass.
        FirebaseUtil.getInstance().currentBitmap = signatureBitmap;
        // The "bitmap" extra holds a fixed word rather than image data, and the action differs
        // from the URL paths.
        i.putExtra("bitmap", "some");
        i.putExtra("appname", name);
        i.setClass(getActivity(), SActivity.class);
        startActivity(i);
    }

    @Override
    public void onStickerClick(View v, int stickerPosition) {

    }

    @Override
    public void onStickerClick(View v, int stickerPosition, int categoryPosition) {

    }

    /**
     * The adapter is bound to the very list HomeVm returns, before any permission check, so images
     * show without ads at first; a one-span GridLayoutManager gives a single column.
     */
    private void initData() {
        mImageList = mHomeVm.getImagePathList();
        recentImageAdapter = new RecentImageAdapter(getActivity(),mImageList,this);
        mRecyclerView.setAdapter(recentImageAdapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        destroyNativeAds();
        super.onDestroy();
    }

    private void destroyNativeAds() {
        for (NativeAd nativeAd : mNativeAds) {
            nativeAd.destroy();
        }
        mNativeAds.clear();
    }

    private void observeWAList() {
        // If the list was empty at creation, HomeVm is asked again; ads load only when there are
        // images to place them among.
        if (FormatUtil.isNullOrEmpty(mImageList)) {
            mImageList = mHomeVm.getImagePathList();
        }
        if (!FormatUtil.isNullOrEmpty(mImageList)) {
            loadNativeAds();
        }
    }

    private void insertAdsInImageList() {
        if (FormatUtil.isNullOrEmpty(mImageList)) {
            return;
        }
        // Working on a copy keeps mImageList free of ads, so a later reload starts from the plain
        // paths.
        ArrayList<Object> imageListWithAds = new ArrayList<>();
        imageListWithAds.addAll(mImageList);
        final int spacingBetweenAds = 5;
        int offset = 1;

        for (int i = 0; i < mNativeAds.size(); i++) {
            // The index is 1 + 5·i, checked against the growing list, and at least one item must
            // follow the ad. With 12 images, ad 0 goes at 1 (size 13), ad 1 at 6 (size 14) and ad
            // 2 at 11 (size 15); ad 3 needs 16 and ad 4 needs 21, so both are skipped. Each insert
            // shifts later items, so four images sit between ads.
            int index = (i * spacingBetweenAds) + offset;
            if (index < imageListWithAds.size() - 1) {
                imageListWithAds.add(index, mNativeAds.get(i));
            }
        }
        recentImageAdapter.updateData(imageListWithAds);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the 7777 request from observerData is handled; a single granted result logs a grant
        // and continues in observeWAList, while anything else, including an empty result from a
        // cancelled request, logs a rejection.
        if (requestCode == 7777) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Bundle eventBundle = new Bundle();
                eventBundle.putString("permission_wa_image", "grant");
                mFirebaseAnalytics.logEvent("permission_wa_image", eventBundle);
                observeWAList();
            } else {
                Bundle eventBundle = new Bundle();
                eventBundle.putString("permission_wa_image", "reject");
                mFirebaseAnalytics.logEvent("permission_wa_image", eventBundle);
            }
        }
    }

}
