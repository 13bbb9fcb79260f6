/*
 * Shows a list of sticker packs supplied by a view model, plus a banner ad that is shown only when
 * a network is connected. onCreateView gets FirstVM scoped to this fragment, asks it to load with
 * getList, then observes getDataList. Each emission hides the progress bar and builds a new
 * adapter and layout manager. Tapping a pack's add button stores that pack in stickerPack, logs an
 * analytics event and starts an external activity with request code 200. onActivityResult reads
 * the stored pack to log the outcome and, on success, passes mRootItemList to WAUtil's filter and
 * refreshes the adapter.
 */
package com.vm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sapp.StickerPack;
import com.jalrorex.sapp.StickerPackListAdapter;
import com.jalrorex.sapp.StickerPackListItemViewHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.List;

public class WFile extends Fragment {

    /**
     * Set in onCreateView. The add-button listener and onActivityResult both use it, so they rely
     * on the view having been created first.
     */
    FirebaseAnalytics mFirebaseAnalytics;
    FirstVM mFirstVM;
    public WFile() {

    }

    /**
     * Holds the latest list from the observer, which is what the success branch of
     * onActivityResult hands to the filter.
     */
    ArrayList<StickerPack> mRootItemList;
    TextView noFileTxt;
    ProgressBar progressBar;


    StickerPackListAdapter allStickerPacksListAdapter;
    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 5;
    /**
     * Upper bound on the number of preview images per row in recalculateColumnCount.
     */
    private static final int STICKER_PREVIEW_DISPLAY_LIMIT = 5;
    private RecyclerView packRecyclerView;
    /**
     * Replaced on every list emission, so recalculateColumnCount always reads the manager
     * currently attached to the list.
     */
    LinearLayoutManager packLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        noFileTxt = view.findViewById(R.id.no_file_txt);
        progressBar = view.findViewById(R.id.loading_progress);
        mFirstVM = new ViewModelProvider(this).get(FirstVM.class);

        packRecyclerView = view.findViewById(R.id.sticker_pack_list);
        showAds(view);
        // Loading is requested before the observer is registered; LiveData delivers its latest
        // value once the observer becomes active, so a value set in between is not lost.
        mFirstVM.getList();
        observeAppList();
        return view;
    }

    /**
     * The ad view is hidden first and revealed only when an active network is connected or
     * connecting; otherwise no ad request is made and the view stays gone.
     */
    private void showAds(View view) {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        AdView mAdView = view.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        if (!isConnected) return;

        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * A fresh adapter is created on each call and wired to the add-button listener. The divider is
     * added only when the list has no decoration yet, so repeated emissions do not stack dividers.
     */
    private void showStickerPackList(List<StickerPack> stickerPackList) {
        allStickerPacksListAdapter = new StickerPackListAdapter(stickerPackList, onAddButtonClickedListener);
        packRecyclerView.setAdapter(allStickerPacksListAdapter);

        packLayoutManager = new LinearLayoutManager(getActivity());
        packLayoutManager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(packRecyclerView.getContext(), packLayoutManager.getOrientation());
        if (packRecyclerView.getItemDecorationCount() == 0) {
            packRecyclerView.addItemDecoration(dividerItemDecoration);
        }
        packRecyclerView.setLayoutManager(packLayoutManager);
        // Column counting needs measured row widths, so it runs after layout rather than here.
        packRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::recalculateColumnCount);
    }

    private void observeAppList() {
        // The progress bar stays visible until the first emission arrives. The observer is tied to
        // the view lifecycle, so it stops when the view is destroyed.
        progressBar.setVisibility(View.VISIBLE);
        // Each emission rebuilds the list. An empty list shows the empty-list text; a non-empty
        // list hides it.
        mFirstVM.getDataList().observe(getViewLifecycleOwner(), new Observer<ArrayList<StickerPack>>() {
            @Override
            public void onChanged(ArrayList<StickerPack> rootItemArrayList) {
                progressBar.setVisibility(View.GONE);
                mRootItemList = rootItemArrayList;
                if (rootItemArrayList.size() > 0) {
                    noFileTxt.setVisibility(View.GONE);
                } else {
                    noFileTxt.setVisibility(View.VISIBLE);
                }
                showStickerPackList(mRootItemList);
            }
        });
    }

    /**
     * The method returns early once the activity is gone or finishing. It divides the measured
     * width of the first visible row's image strip by the preview size, uses at least 1, and caps
     * the result at the display limit. For example, 1000 / 180 = 5 gives 5, and 100 / 180 = 0
     * becomes 1. When no view holder exists at that position, as with an empty list, the adapter
     * is left unchanged.
     */
    private void recalculateColumnCount() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        final int previewSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPosition = packLayoutManager.findFirstVisibleItemPosition();
        StickerPackListItemViewHolder viewHolder = (StickerPackListItemViewHolder) packRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (viewHolder != null) {
            final int max = Math.max(viewHolder.imageRowView.getMeasuredWidth() / previewSize, 1);
            final int numColumns = Math.min(STICKER_PREVIEW_DISPLAY_LIMIT, max);
            allStickerPacksListAdapter.setMaxNumberOfStickersInARow(numColumns);
        }
    }
    /**
     * The pack whose add button was tapped last. The result intent is matched only by request
     * code, so onActivityResult uses this field to know which pack the result concerns.
     */
    StickerPack stickerPack;

    /**
     * The logged pack_name is the sticker count, an underscore and the name, so 12 stickers named
     * "Cats" give "12_Cats". The intent carries the pack id, a fixed provider authority and the
     * name. If no activity handles the action, a toast is shown instead.
     */
    private StickerPackListAdapter.OnAddButtonClickedListener onAddButtonClickedListener = stickerPack -> {
        this.stickerPack = stickerPack;
        Bundle params = new Bundle();
        params.putString("pack_name", this.stickerPack.getStickers().size() + "_" + this.stickerPack.name);
        mFirebaseAnalytics.logEvent("add_pack", params);
        final Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        intent.putExtra("sticker_pack_authority", "com.zalbeza.main.mystickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPack.name);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Only request code 200 is handled. A cancel logs error_pack_name, but only when data is
     * present and has a validation_error extra. A cancel without those does nothing. RESULT_OK
     * logs sucess_pack_name and then filters and refreshes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String message = data.getStringExtra("validation_error");
                if (message != null) {
                    // The logging sits inside a try, so a failure while building the event never
                    // reaches the caller.
                    try {
                        if (stickerPack != null) {
                            Bundle params = new Bundle();
                            params.putString("error_pack_name", this.stickerPack.getStickers().size() + "_" + this.stickerPack.name);
                            mFirebaseAnalytics.logEvent("add_pack", params);
                        }
                    } catch (Exception e) {

                    }

                }
            } else if (resultCode == Activity.RESULT_OK) {
                // As in the cancel branch, a logging failure here is swallowed, so the filter and
                // refresh below still run.
                try {
                    if (stickerPack != null) {
                        Bundle params = new Bundle();
                        params.putString("sucess_pack_name", this.stickerPack.getStickers().size() + "_" + this.stickerPack.name);
                        mFirebaseAnalytics.logEvent("add_pack", params);
                    }
                } catch (Exception e) {

                }
                // The filter gets the activity and the latest emitted list; the adapter is then
                // told to redraw from its data. The null check covers a result that arrives before
                // any list was shown.
                WAUtil.getInstance().filter(getActivity(), mRootItemList);
                if (allStickerPacksListAdapter != null)
                    allStickerPacksListAdapter.notifyDataSetChanged();

            }

        }
    }
}
