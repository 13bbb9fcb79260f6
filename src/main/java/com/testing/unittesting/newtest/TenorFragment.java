/*
 * Shows a two-column staggered grid of GIF search results and loads the next page as the user
 * scrolls near the end. The search presenter is given this fragment as its view, so each request
 * made by performSearch comes back through onReceiveSearchResultsSucceed or
 * onReceiveSearchResultsFailed. Those callbacks share the page cursor and the loading flag with
 * the scroll listener. A second path handles the image-read permission, and once it is granted
 * observes a sticker list from the view model and pushes it into a grid adapter. Sticker clicks
 * and loaded GIFs open SActivity through intents that carry a path or id in the "bitmap" extra.
 */
package com.testing.unittesting.newtest;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.IGifLoadListener;
import com.jalrorex.utils.IShare;
import com.jalrorex.utils.Utils;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.util.AbstractLayoutManagerUtils;
import com.tenor.android.core.util.AbstractListUtils;
import com.tenor.android.core.util.AbstractUIUtils;
import com.tenor.android.core.weakref.WeakRefOnScrollListener;
import com.tenor.android.core.widget.adapter.AbstractRVItem;
import com.testing.unittesting.g.sdk.holder.SearchSuggestionVH;
import com.testing.unittesting.g.search.activity.SearchActivity;
import com.testing.unittesting.g.search.adapter.GifSearchAdapter;
import com.testing.unittesting.g.search.adapter.decorations.GifSearchItemDecoration;
import com.testing.unittesting.g.search.adapter.rvitem.GifRVItem;
import com.testing.unittesting.g.search.adapter.view.IGifSearchView;
import com.testing.unittesting.g.search.presenter.IGifSearchPresenter;
import com.testing.unittesting.g.search.presenter.impl.GifSearchPresenter;
import com.testing.unittesting.g.search.widget.TenorStaggeredGridLayoutManager;
import com.testing.unittesting.viewmodel.WAStickerViewModel;
import com.vm.NewPackVM;
import com.vm.SentRecGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class TenorFragment extends HomeFragment implements SentRecGridAdapter.IStickerPathClickListner, IGifSearchView, IShare, IGifLoadListener {

    /**
     * Request code passed to every requestPermissions call here; onRequestPermissionsResult
     * ignores results that carry any other code.
     */
    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 7777;


    public static TenorFragment newInstance() {
        return new TenorFragment();
    }

    public static final String ARG_APP_CAT_LIST = "app_cat_list";

    private WAStickerViewModel mViewModel;
    BottomNavigationView bottomNavigationView;
    private FirebaseAnalytics mFirebaseAnalytics;

    private AdView mAdView;

    /**
     * Replaced as a whole by each list the view model emits, not merged with earlier entries.
     */
    private ArrayList<String> mStickerList = new ArrayList<>();

    private NewPackVM mNewPackVM;
    private RecyclerView mStickkerGrid;
    private SentRecGridAdapter mSentRecGridAdapter;

    private RelativeLayout mShareStickerContainer;
    /**
     * Intent extra key under which a clicked search suggestion's term is handed to SearchActivity.
     */
    public static final String KEY_QUERY = "KEY_QUERY";
    private TextView mTitleQuery;
    private TextView mSerachTxt;

    /**
     * Used both for the layout manager's span count and for each GifRVItem, so item sizing matches
     * the number of grid columns.
     */
    private static final int STAGGERED_GRID_LAYOUT_COLUMN_NUMBER = 2;
    private TenorStaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * True while a next-page request is in flight; the scroll listener will not start another
     * until a search callback clears it.
     */
    private boolean mIsLoadingMore;
    private RecyclerView mRecyclerView;
    private String mQuery;
    private IGifSearchPresenter mSearchPresenter;
    private GifSearchAdapter<SearchActivity> mSearchAdapter;
    ProgressBar progressBar;
    private ImageView mBackButton;
    ImageView mShareStickerImage;
    ShareView mShareView;
    private ProgressBar mProgressBar;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        final View g= inflater.inflate(R.layout.t_activity_search, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mTitleQuery = g.findViewById(R.id.as_tv_query);
        mRecyclerView = g.findViewById(R.id.as_rv_recyclerview);
        mBackButton = g.findViewById(R.id.as_ib_back);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The first search is sent with an empty query, and the title shows that same empty text.
        mQuery = "";
        {
            mTitleQuery.setText(mQuery);
            mSearchPresenter = new GifSearchPresenter(this);
            mSearchAdapter = new GifSearchAdapter<>(this, this);
            mSearchAdapter.setOnSearchSuggestionClickListener(new SearchSuggestionVH.OnClickListener() {
                @Override
                public void onClick(int position, String searchTerm, String imageUrl) {
                }
            });
            // Tapping a suggestion opens SearchActivity with the term under KEY_QUERY instead of
            // searching inside this fragment.
            mSearchAdapter.setOnSearchSuggestionClickListener(new SearchSuggestionVH.OnClickListener() {
                @Override
                public void onClick(int position, String text, String searchTerm) {
                    Intent intent = new Intent(getActivity(), com.testing.unittesting.g.search.activity.SearchActivity.class);
                    intent.putExtra(KEY_QUERY, searchTerm);
                    startActivity(intent);
                }
            });
            mSearchAdapter.setSearchQuery(mQuery);
            mStaggeredGridLayoutManager = new TenorStaggeredGridLayoutManager(STAGGERED_GRID_LAYOUT_COLUMN_NUMBER,
                    StaggeredGridLayoutManager.VERTICAL);
            // Item spacing of 4 dp, converted to pixels for the current screen density.
            mRecyclerView.addItemDecoration(new GifSearchItemDecoration(AbstractUIUtils.dpToPx(getContext(), 4.0f)));
            mRecyclerView.setAdapter(mSearchAdapter);
            mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
            mRecyclerView.addOnScrollListener(new WeakRefOnScrollListener<TenorFragment>(this) {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolling can trigger paging; upward or purely horizontal
                    // scrolls skip the check.
                    if (dy > 0) {
                        final int totalItems = recyclerView.getLayoutManager().getItemCount();
                        final int lastVisibleItem = AbstractLayoutManagerUtils.findLastVisibleItemPosition(mStaggeredGridLayoutManager);
                        // With 2 spans the threshold is 6 items: for 18 items and last visible
                        // position 12, 18 <= 12 + 6 holds and the next page is requested.
                        int spanCount = AbstractLayoutManagerUtils.getSpanCount(recyclerView.getLayoutManager());

                        // load the next page when the end of the list comes within three rows
                        if (!mIsLoadingMore && totalItems <= (lastVisibleItem + (spanCount * 3))) {
                            // Set before the request so that further scroll events do not queue
                            // the same page again. It is cleared when the search succeeds or fails.
                            mIsLoadingMore = true;
                            performSearch(mQuery, true);
                        }
                    }
                }
            });

            // Initial page load; passing false resets the cursor and clears the adapter first.
            performSearch(mQuery, false);
        }

        mShareStickerImage = g.findViewById(R.id.share_sticker);
        mShareView = g.findViewById(R.id.share_view);
        mProgressBar = g.findViewById(R.id.progressBar);
        mShareView.setShareListner(this, ShareView.SHARE_TYPE_TENOR_GIF);
        mShareStickerContainer = g.findViewById(R.id.share_sticker_container_out);
        // The share area starts hidden.
        mShareStickerContainer.setVisibility(View.GONE);

        return g;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts observing again on every resume, but only once the permission is already granted;
        // it never prompts from here.
        if (ActivityCompat.checkSelfPermission(getContext(), Utils.readImagesPermission())
                == PackageManager.PERMISSION_GRANTED) {
            observeWAStickerList();
        }

    }

    @Override
    public void observerData() {
        super.observerData();
        observerSticker();
    }

    /**
     * Either observes the list right away or asks for the permission, in which case observing is
     * deferred to onRequestPermissionsResult.
     */
    private void observerSticker() {

        String permission = Utils.readImagesPermission();
        if (ActivityCompat.checkSelfPermission(getContext(), permission)
                == PackageManager.PERMISSION_GRANTED) {
            System.out.println("walist stickers observerData 0");
            observeWAStickerList();
        } else {
            System.out.println("walist stickers observerData 1");
            requestPermissions(new String[]{permission},
                    REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Does nothing when the shared settings say ads are off. Otherwise it hides the ad view and
     * shows and loads it only if a network is connected or connecting; getActiveNetworkInfo
     * returns null when there is no active network.
     */
    private void showAds() {
        if (!Utils.getInstance(getActivity()).showShowADs(getActivity())) {
            return;
        }
        //Ads
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        mAdView.setVisibility(View.GONE);
        if (isConnected) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            return;
        }
    }

    /**
     * When the permission is missing it logs an analytics event before prompting. When it is
     * granted it refreshes the adapter with the list already held.
     */
    public void handleDataPermission() {

        String permission = Utils.readImagesPermission();
        if (ActivityCompat.checkSelfPermission(getContext(), permission)
                != PackageManager.PERMISSION_GRANTED) {

            Bundle bundle = new Bundle();
            bundle.putString("permission_for_gallery","request");
            mFirebaseAnalytics.logEvent("permission_CG", bundle);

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
        // Cell width is 80% of a third of the screen width. The division is integer, so 1080 px
        // gives 360 and then 288, while 1000 px gives 333 and then 266.
        int width = (int) (0.80f * (size.x / 3));
        mSentRecGridAdapter = new SentRecGridAdapter(getContext(), mStickerList, this, width);
        mStickkerGrid.setAdapter(mSentRecGridAdapter);
    }

    /**
     * Requires initData to have created the grid adapter first.
     */
    private void updateData() {

        mSentRecGridAdapter.updateData(mStickerList);

    }

    @Override
    public void onClick(String path) {

        // SActivity reads the sticker path from the "bitmap" extra; the action string tells it
        // what kind of input it is.
        Intent stickerFromLink = new Intent("image_from_url_webp");
        stickerFromLink.putExtra("bitmap", path);
        stickerFromLink.setClass(getContext(), SActivity.class);
        startActivity(stickerFromLink);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Bundle bundle = new Bundle();
                bundle.putString("permission_for_whatsapp", "grant");
                // Grant and refusal both log the same event, told apart by the "grant" or "reject"
                // value.
                mFirebaseAnalytics.logEvent("permission_whatsaapp", bundle);

                observeWAStickerList();

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("permission_for_whatsapp", "reject");
                mFirebaseAnalytics.logEvent("permission_whatsaapp", bundle);
            }
        }
    }


    private void observeWAStickerList() {

        // Without a view model there is nothing to observe, so the call is a no-op.
        if (mViewModel == null)
            return;

        // The fragment is the lifecycle owner, so updates stop when it is destroyed. Each emission
        // hides the progress bar, swaps in the new list and refreshes the adapter.
        mViewModel.getWAStickerList(true,true).observe(this, new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> strings) {
                progressBar.setVisibility(View.GONE);
                mStickerList = strings;
                updateData();
            }
        });
    }


    private void performSearch(String query, boolean isLoadMore) {
        // A fresh search resets the page cursor to empty and empties the adapter before adding its
        // pivot item. A load-more keeps the existing items and sends the stored cursor.
        if (!isLoadMore) {
            mNextPageId = "";
            mSearchAdapter.clearList();
            mSearchAdapter.addPivotRV();

        }

        mSearchPresenter.search(query, SEARCH_BATCH_SIZE, mNextPageId, isLoadMore);
    }


    /**
     * Number of results asked for in each request, for the first page and for every later page.
     */
    private static final int SEARCH_BATCH_SIZE = 18;

    @Override
    public void onReceiveSearchResultsSucceed(GifsResponse response, boolean isLoadMore) {
        // Stores the cursor from this response, so the next load-more continues after these
        // results.
        mNextPageId = response.getNext();
        mSearchAdapter.insert(castToRVItems(response.getResults()), isLoadMore);
        // Cleared only after the items are inserted, so scroll events can request the following
        // page again.
        mIsLoadingMore = false;
    }

    /**
     * Page cursor from the last successful response; an empty value means the first page.
     */
    private String mNextPageId = "";
    @Override
    public void onReceiveSearchResultsFailed(BaseError error, boolean isLoadMore) {
        // Only a failed first page shows the empty state. A failed load-more leaves the items
        // already shown, and clearing the flag lets further scrolling retry.
        if (!isLoadMore) {
            mSearchAdapter.notifyListEmpty();
        }
        mIsLoadingMore = false;

    }

    /**
     * Returns an empty list for null or empty results. Each item is tagged with its index inside
     * this batch, so numbering restarts at 0 for every page.
     */
    private static List<AbstractRVItem> castToRVItems(List<Result> results) {
        List<AbstractRVItem> items = new ArrayList<>();

        if (AbstractListUtils.isEmpty(results)) return items;

        for (int i = 0; i < results.size(); i++) {
            items.add(new GifRVItem(STAGGERED_GRID_LAYOUT_COLUMN_NUMBER, results.get(i)).setRelativePosition(i));
        }

        return items;
    }


    @Override
    public void shareSticker(GifDrawable drawableImage, String imageUrl) {

        // Nothing is shared until the GIF drawable has loaded.
        if (drawableImage == null)
            return;

        FirebaseUtil.getInstance().saveGifAndShare(getActivity(), drawableImage, imageUrl, 200);

    }

    @Override
    public void shareSticker(String id) {

    }

    @Override
    public void onGIFLoaded(GifDrawable drawable, String id) {
    }

    @Override
    public void onGIFLoaded(GifDrawable drawable) {

    }

    @Override
    public void onGIFLoaded(String id) {
        // Same hand-off to SActivity as a sticker click, but with the "gif_from_tenor" action and
        // the GIF id in the "bitmap" extra.
        Intent stickerFromTenor = new Intent("gif_from_tenor");
        stickerFromTenor.putExtra("bitmap", id);
        stickerFromTenor.setClass(getActivity(), com.jalrorex.ui.SActivity.class);
        startActivity(stickerFromTenor);
    }
}
