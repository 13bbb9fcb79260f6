package com.testing.unittesting.g.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.jalrorex.utils.IGifLoadListener;
import com.tenor.android.core.model.IGif;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.util.AbstractLayoutManagerUtils;
import com.tenor.android.core.widget.adapter.AbstractRVItem;
import com.testing.unittesting.g.sdk.holder.SearchSuggestionVH;
import com.testing.unittesting.g.search.adapter.rvitem.GifRVItem;
import com.testing.unittesting.g.search.adapter.view.IGifSearchView;
import com.testing.unittesting.g.search.adapter.view.IMainView;
import com.testing.unittesting.g.search.presenter.IMainPresenter;
import com.testing.unittesting.g.search.presenter.impl.MainPresenter;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The GIF search results: a row of search suggestions (the pivot row, over the whole width) and
 * the GIFs found, each playing in its cell. A tapped GIF goes to the listener's
 * onGIFLoaded(String) as its URL; a tapped suggestion to the listener set with
 * setOnSearchSuggestionClickListener. The suggestions are the GIF tags the client knows, less the
 * words of the search query.
 *
 * @param <T> the search screen the adapter serves
 */
public class GifSearchAdapter<T extends IGifSearchView> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PIVOT = 1;
    private static final int TYPE_GIF = 2;

    private final IGifSearchView mView;
    private final IGifLoadListener mListener;
    private final List<AbstractRVItem> mItems = new ArrayList<>();

    private SearchSuggestionVH.OnClickListener mSuggestionListener;
    private String mQuery;
    private RecyclerView mRecyclerView;

    private final List<String> mTags = new ArrayList<>();
    private IMainPresenter mTagsPresenter;
    private IMainView mTagsView;

    /**
     * @param view     the screen: its context loads the suggestions
     * @param listener told the URL of a tapped GIF
     */
    public GifSearchAdapter(IGifSearchView view, IGifLoadListener listener) {
        mView = view;
        mListener = listener;
    }

    public void setOnSearchSuggestionClickListener(SearchSuggestionVH.OnClickListener listener) {
        mSuggestionListener = listener;
    }

    /**
     * The query the results are for; its words are left out of the suggestions.
     */
    public void setSearchQuery(String query) {
        mQuery = query;
        notifyPivotChanged();
    }

    public void clearList() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Puts the suggestion row at the top (once), and asks for the suggestions the first time.
     */
    public void addPivotRV() {
        if (!mItems.isEmpty() && mItems.get(0) instanceof PivotRVItem)
            return;
        mItems.add(0, new PivotRVItem());
        notifyItemInserted(0);
        loadTags();
    }

    /**
     * isAppend false: the items are a new first page and replace the GIFs shown; an empty first
     * page leaves the list empty (nothing found). isAppend true: the items are added at the end.
     */
    public void insert(List<AbstractRVItem> items, boolean isAppend) {
        if (!isAppend) {
            if (items == null || items.isEmpty()) {
                notifyListEmpty();
                return;
            }
            Iterator<AbstractRVItem> it = mItems.iterator();
            while (it.hasNext()) {
                if (!(it.next() instanceof PivotRVItem))
                    it.remove();
            }
            mItems.addAll(items);
            notifyDataSetChanged();
            return;
        }
        if (items == null || items.isEmpty())
            return;
        int start = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Nothing was found: the grid shows no items, the suggestion row neither.
     */
    public void notifyListEmpty() {
        mItems.clear();
        notifyDataSetChanged();
    }

    private void loadTags() {
        if (mTagsPresenter != null)
            return;
        // The presenter holds its view only weakly, so the adapter keeps it.
        mTagsView = new IMainView() {
            @Override
            public Context getContext() {
                return mView.getContext();
            }

            @Override
            public void onReceiveReactionsSucceeded(List<Tag> reactions) {
                mTags.clear();
                for (Tag tag : reactions)
                    mTags.add(tag.getId());
                notifyPivotChanged();
            }

            @Override
            public void onReceiveReactionsFailed(BaseError error) {
            }
        };
        mTagsPresenter = new MainPresenter(mTagsView);
        // No tag list: every tag the client has.
        mTagsPresenter.getTags(mView.getContext(), null);
    }

    private void notifyPivotChanged() {
        if (!mItems.isEmpty() && mItems.get(0) instanceof PivotRVItem)
            notifyItemChanged(0);
    }

    /** The tags that are not words of the query. */
    private List<String> suggestions() {
        List<String> queryWords = new ArrayList<>();
        if (mQuery != null) {
            for (String word : mQuery.toLowerCase(Locale.ROOT).split("\\s+"))
                queryWords.add(word);
        }
        List<String> suggestions = new ArrayList<>();
        for (String tag : mTags) {
            if (!queryWords.contains(tag.toLowerCase(Locale.ROOT)))
                suggestions.add(tag);
        }
        return suggestions;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) instanceof PivotRVItem ? TYPE_PIVOT : TYPE_GIF;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PIVOT) {
            // Read when tapped, so a listener set later still gets the tap.
            return new PivotVH(inflater.inflate(R.layout.t_search_pivots_view, parent, false),
                    new SearchSuggestionVH.OnClickListener() {
                        @Override
                        public void onClick(int position, String text, String searchTerm) {
                            if (mSuggestionListener != null)
                                mSuggestionListener.onClick(position, text, searchTerm);
                        }
                    });
        }
        return new GifVH(inflater.inflate(R.layout.t_item_gif, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PivotVH) {
            ((PivotVH) holder).bind(suggestions());
            return;
        }
        AbstractRVItem item = mItems.get(position);
        if (item instanceof GifRVItem) {
            IGif gif = ((GifRVItem<?>) item).get();
            if (gif instanceof Result)
                ((GifVH) holder).bind((Result) gif, columnWidth());
        }
    }

    /** Width of one grid column in pixels, 0 while the grid is not laid out. */
    private int columnWidth() {
        if (mRecyclerView == null || mRecyclerView.getWidth() == 0)
            return 0;
        int width = mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft()
                - mRecyclerView.getPaddingRight();
        return width / AbstractLayoutManagerUtils.getSpanCount(mRecyclerView.getLayoutManager());
    }

    private static class PivotRVItem extends AbstractRVItem {
        PivotRVItem() {
            super(TYPE_PIVOT, "pivot");
        }
    }

    private static class GifVH extends RecyclerView.ViewHolder {

        private final ImageView mImage;
        private Result mResult;

        GifVH(View itemView, final IGifLoadListener listener) {
            super(itemView);
            mImage = itemView.findViewById(R.id.gdi_iv_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && mResult != null)
                        listener.onGIFLoaded(mResult.getUrl());
                }
            });
        }

        /**
         * @param columnWidth the grid's column width in pixels; 0 when not known yet
         */
        void bind(Result result, int columnWidth) {
            mResult = result;
            // The cell keeps the GIF's proportions before it has loaded, so the grid does not
            // move when it arrives.
            ViewGroup.LayoutParams params = mImage.getLayoutParams();
            if (columnWidth > 0 && result.getWidth() > 0 && result.getHeight() > 0)
                params.height = columnWidth * result.getHeight() / result.getWidth();
            else
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mImage.setLayoutParams(params);
            Glide.with(mImage).asGif().load(result.getUri()).into(mImage);
        }
    }

    private static class PivotVH extends RecyclerView.ViewHolder {

        private final RecyclerView mList;
        private final SuggestionAdapter mAdapter;

        PivotVH(View itemView, SearchSuggestionVH.OnClickListener listener) {
            super(itemView);
            mAdapter = new SuggestionAdapter(listener);
            // The row spans every column of the grid.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams)
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            mList = itemView.findViewById(R.id.gspv_rv_pivotlist);
            mList.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            mList.setAdapter(mAdapter);
        }

        void bind(List<String> suggestions) {
            mAdapter.setSuggestions(suggestions);
            mList.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private static class SuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionVH> {

        private final List<String> mSuggestions = new ArrayList<>();
        private final SearchSuggestionVH.OnClickListener mListener;

        SuggestionAdapter(SearchSuggestionVH.OnClickListener listener) {
            mListener = listener;
        }

        void setSuggestions(List<String> suggestions) {
            mSuggestions.clear();
            mSuggestions.addAll(suggestions);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SearchSuggestionVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.t_item_search_suggestion, parent, false);
            return new SearchSuggestionVH(view, mListener);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchSuggestionVH holder, int position) {
            String suggestion = mSuggestions.get(position);
            holder.bind(suggestion, suggestion);
        }

        @Override
        public int getItemCount() {
            return mSuggestions.size();
        }
    }
}
