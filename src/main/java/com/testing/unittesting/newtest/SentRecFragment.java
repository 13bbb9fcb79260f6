/*
 * Shows sticker image paths from WAStickerViewModel in a three-column grid, and opens a tapped
 * sticker in SActivity. onCreateView wires the search link, builds both view models and creates
 * the adapter over the shared mStickerList. Observation starts only after the image-read
 * permission is granted, whether it was already held, granted in the permission dialog, or found
 * when the fragment resumes. Each delivery replaces mStickerList, hides the progress bar and
 * pushes the new list into the adapter.
 */
package com.testing.unittesting.newtest;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.OUtils;
import com.jalrorex.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;
import com.testing.unittesting.viewmodel.WAStickerViewModel;
import com.vm.NewPackVM;
import com.vm.SentRecGridAdapter;
import com.vm.WAUtil;
import com.vm.pojo.TestRootItem;

import java.util.ArrayList;

/**
 * Implements the adapter's click interface, so taps on grid cells come back to onClick here.
 */
public class SentRecFragment extends HomeFragment implements SentRecGridAdapter.IStickerPathClickListner {
    public static final String ARG_APP_CAT_LIST = "app_cat_list";
    private RecyclerView mStickkerGrid;
    /**
     * Both the READ_MEDIA_IMAGES and READ_EXTERNAL_STORAGE requests use this one code, and
     * onRequestPermissionsResult reacts only to it.
     */
    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 7777;
    private NewPackVM mNewPackVM;
    /****************************************
     * Ads
     */

    private AdView mAdView;

    /******************************************************/

    private WAStickerViewModel mViewModel;
    /**
     * Starts out empty, so the grid is empty until the first delivery replaces this list.
     */
    private ArrayList<String> mStickerList = new ArrayList<>();
    /**
     * Kept, together with the observer below, so the next call to observeWAStickerList can detach
     * the earlier observer.
     */
    private LiveData<ArrayList<String>> mStickerLiveData;
    private Observer<ArrayList<String>> mStickerObserver;
    private SentRecGridAdapter mSentRecGridAdapter;
    private TextView mSerachTxt;
    public static SentRecFragment newInstance() {
        return new SentRecFragment();
    }
    BottomNavigationView bottomNavigationView;
    ProgressBar progressBar;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sent_rec_layout, container, false);

        mSerachTxt= root.findViewById(R.id.search);
        // OR-ing in UNDERLINE_TEXT_FLAG adds the underline while keeping the paint flags the view
        // already has.
        mSerachTxt.setPaintFlags(mSerachTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ArrayList<TestRootItem> mSRootList= WAUtil.getInstance().getMSRootList(getActivity());
        // The link becomes visible only when the root list is non-empty and OUtils allows the
        // search link; otherwise it keeps the visibility set in the layout.
        if(FormatUtil.isNullOrEmpty(mSRootList)==false&& mSRootList.size()>0)
                if (OUtils.getInstance().isSerachLink())
                mSerachTxt.setVisibility(View.VISIBLE);
        mSerachTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFirebaseAnalytics is assigned further down in onCreateView, before the view is
                // returned, so it is already set by the time a click can arrive.
                mFirebaseAnalytics.logEvent("serach_download",null);
                try {
                    // Opens a fixed web search with ACTION_VIEW. If no app can handle it, the
                    // catch below shows a toast instead of crashing.
                    Intent i=new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?rlz=1C5CHFA_enIN843IN843&biw=1440&bih=725&tbm=isch&sa=1&ei=KNrkXe7ZGs_fz7sPiLapoAQ&q=transparent+funny+png&oq=transparent+funny+png&gs_l=img.3..0l2j0i7i30l2j0i8i30l6.3994.14122..14893...13.0..0.148.1143.0j9......0....1..gws-wiz-img.......0i8i7i30.q5guhnMQDhU&ved=0ahUKEwjujc6O1JbmAhXP73MBHQhbCkQQ4dUDCAc&uact=5"));
                        startActivity(i);
                }
                catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No application can handle this request." + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });
        mStickkerGrid = root.findViewById(R.id.sticker_list_rv);
        // Three columns, which matches the division by 3 that initData uses for the cell width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mStickkerGrid.setLayoutManager(gridLayoutManager);
        progressBar = root.findViewById(R.id.progressBar);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // This view model is scoped to the fragment. NewPackVM below is scoped to the activity, so
        // other fragments of the same activity that request it get the same instance.
        mViewModel = new ViewModelProvider(this).get(WAStickerViewModel.class);
        mNewPackVM = new ViewModelProvider(getActivity()).get(NewPackVM.class);

        // Must run after mStickkerGrid is found and given its layout manager, because initData
        // attaches the adapter to it.
        initData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // to reload the data
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED){
                observeWAStickerList();
            }
        }
        else if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            observeWAStickerList();
        }
    }

    @Override

    public void observerData() {
        // Runs the base class work first, then starts the permission-gated sticker observation.
        super.observerData();
        observerSticker();
    }

    private void observerSticker(){
        // On API 33 and up the permission is READ_MEDIA_IMAGES; below that it is
        // READ_EXTERNAL_STORAGE. When it is missing, the request's result arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                // already granted
                observeWAStickerList();
            } else {
                // ask permission
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
            }
        }else if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // already granted
            observeWAStickerList();
        } else {
            // ask permission
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
        }
    }

    private void showAds() {
        // Returns at once when Utils says ads should not be shown, leaving the ad view as it is.
        if (!Utils.getInstance(getActivity()).showShowADs(getActivity())) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network, meaning no network at all, counts as disconnected.
        boolean isDisconnected = !(activeNetwork != null && activeNetwork.isConnectedOrConnecting());

        // Hidden before the connectivity check, so an ad view that was visible earlier disappears
        // while the device is offline.
        mAdView.setVisibility(View.GONE);

        /** turn off because no internet found */
        if (isDisconnected) {
            return;
        }

        mAdView.setVisibility(View.VISIBLE);

        /** ads */
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Checks READ_MEDIA_IMAGES on API 33 and up, READ_EXTERNAL_STORAGE below. When granted, it
     * only pushes the current list to the adapter and does not start observing.
     */
    public void handleDataPermission() {
        String permission = Utils.readImagesPermission();
        if (ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            // Logs the request to Analytics before the system permission dialog is shown.
            Bundle data = new Bundle();
            data.putString("permission_for_gallery", "request");
            mFirebaseAnalytics.logEvent("permission_CG", data);
            requestPermissions(new String[]{permission},
                    REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
        } else {
            updateData();
        }
    }


    private void initData() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int gridWidth = size.x;
        gridWidth = gridWidth / 3;
        // Cell size is 80% of a third of the screen width. For example, a width of 1080 gives 1080
        // / 3 = 360, and 0.8 × 360 = 288.
        gridWidth = (int) (0.8f * gridWidth);

        // The adapter starts with the empty mStickerList. Later lists reach it through updateData.
        mSentRecGridAdapter = new SentRecGridAdapter(getContext(),mStickerList, this, gridWidth);
        mStickkerGrid.setAdapter(mSentRecGridAdapter);
    }

    private void updateData() {
        // Passes whatever mStickerList currently holds, which after any delivery is the list from
        // the observer.
        mSentRecGridAdapter.updateData(mStickerList);
    }

    @Override
    public void onClick(String imgPath) {
        // The action string is combined with an explicit target class, so SActivity always
        // receives this intent. The "bitmap" extra carries the path string, not image data.
        Intent in = new Intent("image_from_url_webp");
        String webpPath = imgPath;
        in.putExtra("bitmap", webpPath);
        in.setClass(getContext(), SActivity.class);
        startActivity(in);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            // A grant counts only when exactly one result comes back and it is granted. A
            // cancelled dialog returns an empty array and is logged as a rejection.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Bundle data = new Bundle();
                data.putString("permission_for_whatsapp", "grant");
                mFirebaseAnalytics.logEvent("permission_whatsaapp", data);
                observeWAStickerList();
            } else {
                Bundle data = new Bundle();
                data.putString("permission_for_whatsapp", "reject");
                mFirebaseAnalytics.logEvent("permission_whatsaapp", data);
            }
        }
    }

    private void observeWAStickerList() {
        // Returns without doing anything if the view model has not been created yet, since it is
        // only set up in onCreateView.
        if (mViewModel == null) {
            return;
        }

        // Each call drops the previous observer before registering a new one on the fragment's
        // lifecycle, so calls from onResume and from the permission result keep only one, and
        // every delivery just redraws the grid.
        if (mStickerLiveData != null && mStickerObserver != null) {
            mStickerLiveData.removeObserver(mStickerObserver);
        }
        // The LiveData is fetched again from the view model on each call, with both flags set to
        // true.
        mStickerLiveData = mViewModel.getWAStickerList(true, true);
        mStickerObserver = new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> stickerList) {
                // The first delivery hides the progress bar, and every later delivery keeps it
                // hidden.
                progressBar.setVisibility(View.GONE);
                mStickerList = stickerList;
                updateData();
            }
        };
        // Tied to the fragment's own lifecycle, so deliveries pause while the fragment is stopped
        // and the observer is removed when the fragment is destroyed.
        mStickerLiveData.observe(this, mStickerObserver);
    }
}
