/*
 * Shows one of two lists in a single RecyclerView: an SPItem's categories in a vertical list with
 * native ads passed to SPListAdapter, or a three-column album grid. HomeVm comes from the activity
 * scope, so its cached album list and its native-ad and album LiveData are shared beyond this
 * fragment. show and showAlbum each swap in their own layout manager and adapter. show detaches
 * the album observer first, and each observe method replaces its earlier observer, so stale
 * callbacks do not pile up. onCreateView must run before either path, since both use the views and
 * view lifecycle it sets up.
 */
package com.testing.unittesting.newtest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.gallery.Album;
import com.jalrorex.ui.gallery.AlbumAdapter;
import com.jalrorex.utils.FormatUtil;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalbeza.main.R;
import com.vm.HomeVm;

import java.util.ArrayList;

public class SPBottomNavFragment extends HomeFragment {
    public static final int NUMBER_OF_ADS = 1;
    private String catName = "";
    private RecyclerView mAppGridRecyclerView;
    private FirebaseAnalytics mFirebaseAnalytics;
    ProgressBar progressBar;
    private HomeVm mHomeVm;
    SPListAdapter mSpListAdapter;
    BottomNavigationView bottomNavigationView;
    private AdView mAdView;
    /**
     * Latest native ads from HomeVm. It starts empty and is handed to each new SPListAdapter, so
     * ads already received survive a rebuild of the list.
     */
    private ArrayList<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    /**
     * Observers are kept in fields so the next registration, or show, can remove them from the
     * LiveData instead of stacking callbacks.
     */
    private Observer<ArrayList<NativeAd>> mNativeAdObserver;
    private Observer<ArrayList<Album>> mAlbumObserver;

    private void showCategoryList(SPItem list) {
        System.out.println("testing here show showCategoryList");
        FirebaseCrashlytics.getInstance().log("SPBottomNavFragment show progressBar-->" + progressBar);
        // Hides the spinner that showAlbum may have left visible before the category list replaces
        // the album grid.
        progressBar.setVisibility(View.GONE);
        // A fresh adapter is built on every call. The ads are pushed again through updateNativeAds
        // only when some have arrived.
        mSpListAdapter = new SPListAdapter(getContext(), list,mNativeAds);
        if (!FormatUtil.isNullOrEmpty(mNativeAds)) {
            mSpListAdapter.updateNativeAds(mNativeAds);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mAppGridRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        mAppGridRecyclerView.setLayoutManager(linearLayoutManager);
        mAppGridRecyclerView.setAdapter(mSpListAdapter);
    }

    public static SPBottomNavFragment newInstance() {
        SPBottomNavFragment spBottomNavFragment = new SPBottomNavFragment();

        return spBottomNavFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("SPBottomNavFragment onCreateView hkb");
        // Activity scope gives this fragment the same HomeVm instance across view recreation and
        // shares it with other users of that activity.
        mHomeVm = new ViewModelProvider(getActivity()).get(HomeVm.class);
        View root = inflater.inflate(R.layout.sp_bottom_nav_fragment, container, false);
        mAppGridRecyclerView = (RecyclerView) root.findViewById(R.id.category_list);
        progressBar = root.findViewById(R.id.progressBar);
        mAdView = root.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);

        getArguments();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        return root;


    }

    @Override
    public void show(SPItem list) {
        System.out.println("testing here show clicked");
        System.out.println("testing observeNativeAdList observed HERE");
        // Without this, a later album emission would call displayAlbum and swap the category list
        // back to the album grid.
        if (mAlbumObserver != null) {
            mHomeVm.getAlbumList().removeObserver(mAlbumObserver);
        }
        showCategoryList(list);
        // Must follow showCategoryList, because the observer calls mSpListAdapter.updateNativeAds
        // and LiveData delivers any current value as soon as the observer is active.
        observeNativeAdList();

    }

    @Override
    public void showAlbum(ArrayList<Album> albumList) {
        super.showAlbum(albumList);
        progressBar.setVisibility(View.VISIBLE);
        // A non-empty cached list is shown at once; a null or empty one means waiting for the
        // album LiveData instead.
        ArrayList<Album> mList = mHomeVm.getLastAlbumList();
        if (FormatUtil.isNullOrEmpty(mList)) {
            observeAlbumList();
        } else {
            displayAlbum(mList);
        }
    }

    private void displayAlbum(ArrayList<Album> mList) {
        // An empty or null list keeps the spinner up, yet an adapter is still installed below, so
        // the old list disappears while waiting.
        if (mList == null || mList.size() == 0) {
            FirebaseCrashlytics.getInstance().log("SPBottomNavFragment showAlbum if progressBar-->" + progressBar);
            progressBar.setVisibility(View.VISIBLE);
           } else {
            FirebaseCrashlytics.getInstance().log("SPBottomNavFragment showAlbum else progressBar-->" + progressBar);

            progressBar.setVisibility(View.GONE);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mAppGridRecyclerView.setLayoutManager(gridLayoutManager);
        AlbumAdapter mAlbumAdapter = new AlbumAdapter(getContext(), mList, null);
        mAppGridRecyclerView.setAdapter(mAlbumAdapter);
    }

    private void observeNativeAdList() {
        System.out.println("testing observeNativeAdList observed START");

        if (mNativeAdObserver != null) {
            mHomeVm.getNativeAdList().removeObserver(mNativeAdObserver);
        }
        mNativeAdObserver = new Observer<ArrayList<NativeAd>>() {
            @Override
            public void onChanged(ArrayList<NativeAd> ads) {
                // Saved so the next showCategoryList passes the newest ads into its new adapter.
                mNativeAds = ads;
                System.out.println("testing observeNativeAdList observed" + ads.size());
                mSpListAdapter.updateNativeAds(ads);
            }
        };
        // Bound to the view lifecycle, so the observer stops when the view is destroyed; this
        // needs the view that onCreateView returned.
        mHomeVm.getNativeAdList().observe(getViewLifecycleOwner(), mNativeAdObserver);
    }

    private void observeAlbumList() {
        if (mAlbumObserver != null) {
            mHomeVm.getAlbumList().removeObserver(mAlbumObserver);
        }
        mAlbumObserver = new Observer<ArrayList<Album>>() {
            @Override
            public void onChanged(ArrayList<Album> list) {
                // Every emission rebuilds the grid with a new adapter.
                displayAlbum(list);
            }
        };
        mHomeVm.getAlbumList().observe(getViewLifecycleOwner(), mAlbumObserver);
    }
}
