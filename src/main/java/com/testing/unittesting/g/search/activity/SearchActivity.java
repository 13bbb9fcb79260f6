package com.testing.unittesting.g.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.jalrorex.utils.IGifLoadListener;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.util.AbstractLayoutManagerUtils;
import com.tenor.android.core.util.AbstractListUtils;
import com.tenor.android.core.util.AbstractUIUtils;
import com.tenor.android.core.weakref.WeakRefOnScrollListener;
import com.tenor.android.core.widget.adapter.AbstractRVItem;
import com.testing.unittesting.g.sdk.holder.SearchSuggestionVH;
import com.testing.unittesting.g.search.adapter.GifSearchAdapter;
import com.testing.unittesting.g.search.adapter.decorations.GifSearchItemDecoration;
import com.testing.unittesting.g.search.adapter.rvitem.GifRVItem;
import com.testing.unittesting.g.search.adapter.view.IGifSearchView;
import com.testing.unittesting.g.search.presenter.IGifSearchPresenter;
import com.testing.unittesting.g.search.presenter.impl.GifSearchPresenter;
import com.testing.unittesting.g.search.widget.TenorStaggeredGridLayoutManager;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * GIF search screen for the query in the KEY_QUERY extra (TenorFragment is the page form of the
 * same screen): the GIFs found, in a 2-column staggered grid that loads the next page on scroll.
 * A tapped GIF opens the editor in "gif_from_tenor" mode; a tapped suggestion searches it on a new
 * search screen.
 */
public class SearchActivity extends AppCompatActivity implements IGifSearchView, IGifLoadListener {

    /**
     * The extra holding the query; the same key as TenorFragment.KEY_QUERY, which TenorFragment
     * puts it under.
     */
    public static final String KEY_QUERY = "KEY_QUERY";

    private static final int STAGGERED_GRID_LAYOUT_COLUMN_NUMBER = 2;

    /**
     * 18 results fill 9 rows of the 2-column grid.
     */
    private static final int SEARCH_BATCH_SIZE = 18;

    private TextView mTitleQuery;
    private RecyclerView mRecyclerView;
    private ImageView mBackButton;

    private TenorStaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private boolean mIsLoadingMore;
    private String mQuery;
    private String mNextPageId = "";
    private IGifSearchPresenter mSearchPresenter;
    private GifSearchAdapter<SearchActivity> mSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_search);

        mTitleQuery = findViewById(R.id.as_tv_query);
        mRecyclerView = findViewById(R.id.as_rv_recyclerview);
        mBackButton = findViewById(R.id.as_ib_back);

        // The layout's button has no icon of its own; here it is the back button.
        mBackButton.setImageResource(R.drawable.abc_ic_ab_back_material);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mQuery = getIntent().getStringExtra(KEY_QUERY);
        mTitleQuery.setText(mQuery);

        mSearchPresenter = new GifSearchPresenter(this);
        mSearchAdapter = new GifSearchAdapter<>(this, this);
        mSearchAdapter.setOnSearchSuggestionClickListener(new SearchSuggestionVH.OnClickListener() {
            @Override
            public void onClick(int position, String text, String searchTerm) {
                Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
                intent.putExtra(KEY_QUERY, searchTerm);
                startActivity(intent);
            }
        });
        mSearchAdapter.setSearchQuery(mQuery);

        mStaggeredGridLayoutManager = new TenorStaggeredGridLayoutManager(STAGGERED_GRID_LAYOUT_COLUMN_NUMBER,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new GifSearchItemDecoration(AbstractUIUtils.dpToPx(this, 4.0f)));
        mRecyclerView.setAdapter(mSearchAdapter);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.addOnScrollListener(new WeakRefOnScrollListener<SearchActivity>(this) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can bring the next page.
                if (dy > 0) {
                    final int totalItems = recyclerView.getLayoutManager().getItemCount();
                    final int lastVisibleItem = AbstractLayoutManagerUtils.findLastVisibleItemPosition(mStaggeredGridLayoutManager);
                    int spanCount = AbstractLayoutManagerUtils.getSpanCount(recyclerView.getLayoutManager());

                    // load the next page when the end of the list comes within three rows
                    if (!mIsLoadingMore && totalItems <= (lastVisibleItem + (spanCount * 3))) {
                        mIsLoadingMore = true;
                        performSearch(mQuery, true);
                    }
                }
            }
        });

        performSearch(mQuery, false);
    }

    private void performSearch(String query, boolean isLoadMore) {
        // A new search starts from the first page, on an emptied list with the suggestion row.
        if (!isLoadMore) {
            mNextPageId = "";
            mSearchAdapter.clearList();
            mSearchAdapter.addPivotRV();
        }

        // An empty query sends no request.
        if (!TextUtils.isEmpty(query)) {
            mSearchPresenter.search(query, SEARCH_BATCH_SIZE, mNextPageId, isLoadMore);
        } else {
            mIsLoadingMore = false;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onReceiveSearchResultsSucceed(GifsResponse response, boolean isLoadMore) {
        // The next load-more asks for the page this response names.
        mNextPageId = response.getNext();
        mSearchAdapter.insert(castToRVItems(response.getResults()), isLoadMore);
        mIsLoadingMore = false;
    }

    @Override
    public void onReceiveSearchResultsFailed(BaseError error, boolean isLoadMore) {
        // A failed first page shows the empty list; a failed load-more keeps the GIFs shown and
        // lets the next scroll ask again.
        if (!isLoadMore) {
            mSearchAdapter.notifyListEmpty();
        }
        mIsLoadingMore = false;
    }

    private static List<AbstractRVItem> castToRVItems(List<Result> results) {
        List<AbstractRVItem> items = new ArrayList<>();

        if (AbstractListUtils.isEmpty(results)) return items;

        for (int i = 0; i < results.size(); i++) {
            items.add(new GifRVItem<>(STAGGERED_GRID_LAYOUT_COLUMN_NUMBER, results.get(i)).setRelativePosition(i));
        }

        return items;
    }

    @Override
    public void onGIFLoaded(String url) {
        // The editor loads the GIF from the URL in the "bitmap" extra.
        Intent stickerFromTenor = new Intent("gif_from_tenor");
        stickerFromTenor.putExtra("bitmap", url);
        stickerFromTenor.setClass(this, com.jalrorex.ui.SActivity.class);
        startActivity(stickerFromTenor);
    }

    @Override
    public void onGIFLoaded(GifDrawable gifDrawable) {
    }

    @Override
    public void onGIFLoaded(GifDrawable gifDrawable, String packageName) {
    }
}
